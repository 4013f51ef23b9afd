/*
 * Parcelable holder of a consent flag, a label and two integer codes that pass through LevelCodes
 * and StatusCodes.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

public final class SessionOptions extends y4.a_2 {
    public static final Parcelable.Creator<SessionOptions> CREATOR = new SessionOptionsCreator();
    private final boolean consentGiven;
    private final String label;
    private final int level;

    private final int status;

    SessionOptions(boolean consentGiven, String label, int level, int status) {
        this.consentGiven = consentGiven;
        this.label = label;

        // Each code is stored as one less than what fromInt returns. getLevel and getStatus pass
        // the stored value back through fromInt, while writeToParcel writes the stored values
        // themselves.
        this.level = LevelCodes.fromInt(level) - 1;
        this.status = StatusCodes.fromInt(status) - 1;
    }

    public final boolean isConsentGiven() {
        return this.consentGiven;
    }

    public final int getStatus() {
        return StatusCodes.fromInt(this.status);
    }

    public final int getLevel() {
        return LevelCodes.fromInt(this.level);
    }

    public final String getLabel() {
        return this.label;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = y4.b_2.a(parcel);
        // Field ids 1 to 4 match those SessionOptionsCreator reads.
        y4.b_2.c(parcel, 1, this.consentGiven);
        y4.b_2.q(parcel, 2, this.label, false);
        y4.b_2.k(parcel, 3, this.level);
        y4.b_2.k(parcel, 4, status);
        y4.b_2.b(parcel, beginObjectHeader);
    }
}
