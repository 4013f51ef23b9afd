/*
 * Rebuilds an AccountRequest from a SafeParcelReader stream by reading field headers up to the
 * object's end position, keeping ids 1 to 6 and skipping any others. Fields absent from the parcel
 * keep their defaults: a null name and binder, and false flags.
 */
package app.parcel2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AccountRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the position where this object ends, and the loop stops
        // there.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String accountName = null;
        IBinder binder = null;
        boolean allowAll = false;
        boolean restricted = false;
        boolean verified = false;
        boolean enabled = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    accountName = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 2:
                    allowAll = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 3:
                    restricted = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 4:
                    binder = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 5:
                    verified = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 6:
                    enabled = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                default:
                    // An unknown field is skipped by its recorded size, so a writer that adds
                    // fields can still be read.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Fails with an exception unless reading stopped exactly at the end position.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new AccountRequest(accountName, allowAll, restricted, binder, verified, enabled);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AccountRequest[size];
    }
}
