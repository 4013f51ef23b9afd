/*
 * Holds two immutable strings and writes them into a Parcel as fields numbered 1 and 2, with
 * CREATOR supplying the reading side.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringPair extends y4.a_2 {
    public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();
    private final String first;
    private final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The int from the first call is handed to the closing call, so both string writes sit
        // between them.
        int a = y4.b_2.a(parcel);
        y4.b_2.q(parcel, 1, this.first, false);
        y4.b_2.q(parcel, 2, this.second, false);
        y4.b_2.b(parcel, a);
    }
}
