/*
 * Rebuilds SessionOptions from a SafeParcelReader stream, reading ids 1 to 4 up to the object's
 * end position and skipping any others. Absent fields stay false, null or 0.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SessionOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        boolean consentGiven = false;
        String label = null;
        int level = 0;
        int status = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                consentGiven = SafeParcelReader.readBoolean(parcel, readHeader);
            } else if (fieldId == 2) {
                label = SafeParcelReader.createString(parcel, readHeader);
            } else if (fieldId == 3) {
                level = SafeParcelReader.readInt(parcel, readHeader);
            } else if (fieldId != 4) {
                SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                status = SafeParcelReader.readInt(parcel, readHeader);
            }
        }
        // Throws unless reading stopped exactly at the end position.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // The raw codes go to the constructor, which converts them through LevelCodes and
        // StatusCodes.
        return new SessionOptions(consentGiven, label, level, status);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SessionOptions[size];
    }
}
