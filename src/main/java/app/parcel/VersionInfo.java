/*
 * Pairs an immutable version name with an integer code and writes them into a Parcel as fields 1
 * and 2; CREATOR supplies the reading side.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class VersionInfo extends y4.a_2 {
    public static final Parcelable.Creator<VersionInfo> CREATOR = new VersionInfoCreator();
    private final String name;
    private final int code;

    public VersionInfo(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public final String getName() {
        return name;
    }

    public final int getCode() {
        return code;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The int from the first call is passed to the closing call after both writes, with ids 1
        // and 2 marking name and code.
        int a = y4.b_2.a(parcel);
        y4.b_2.q(parcel, 1, this.name, false);
        y4.b_2.k(parcel, 2, this.code);
        y4.b_2.b(parcel, a);
    }
}
