/*
 * Parcelable pair of a name and a version, where a version of -1 means the value is held in
 * legacyVersion instead. Equality, hashing, toString and the parcel all use the resolved value
 * from getVersion.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

public class Feature extends y4.a_2 {
    public static final Parcelable.Creator<Feature> CREATOR = new FeatureCreator();
    private final String name;
    private final int legacyVersion;
    private final long version;

    public Feature(String name, int legacyVersion, long version) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.version = version;
    }

    /**
     * Resolves the version: Feature("a", 3, -1L) gives 3, Feature("a", 3, 7L) gives 7, and the
     * two-argument constructor gives its own version.
     */
    public long getVersion() {
        return this.version == -1L ? this.legacyVersion : this.version;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Feature) {
            Feature feature = (Feature) other;
            return ((getName() != null && getName().equals(feature.getName())) ||
                    (getName() == null && feature.getName() == null)) &&
                    getVersion() == feature.getVersion();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Takes the same two inputs that equals compares.
        return x4.m_2.b(getName(), getVersion());
    }

    @Override
    public final String toString() {
        x4.m_2.a_2 stringHelper = x4.m_2.c(this);
        stringHelper.a("name", getName());
        stringHelper.a("version", getVersion());
        return stringHelper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = y4.b_2.a(parcel);
        // Field 2 holds the raw legacyVersion and field 3 the resolved version rather than the raw
        // version field.
        y4.b_2.q(parcel, 1, getName(), false);
        y4.b_2.k(parcel, 2, legacyVersion);
        y4.b_2.n(parcel, 3, getVersion());
        y4.b_2.b(parcel, beginObjectHeader);
    }

    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
        // Sets legacyVersion to -1.
        this.legacyVersion = -1;
    }
}
