/*
 * Immutable parcelable record of an account name, four flags and a Context. The Context is rebuilt
 * from an IBinder on construction and turned back into an IBinder when written.
 * AccountRequestCreator reads the same field ids 1 to 6 that writeToParcel writes.
 */
package app.parcel2;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class AccountRequest extends y4.a_2 {
    public static final Parcelable.Creator<AccountRequest> CREATOR = new AccountRequestCreator();
    private final boolean allowAll;
    private final String accountName;
    private final boolean enabled;
    private final Context context;
    private final boolean verified;
    private final boolean restricted;

    /**
     * The parameter order differs from the field order; AccountRequestCreator passes its values in
     * this order.
     */
    AccountRequest(String accountName, boolean allowAll, boolean restricted, IBinder binder, boolean verified, boolean enabled) {
        this.accountName = accountName;
        this.allowAll = allowAll;
        this.restricted = restricted;
        // The cast throws ClassCastException if the d5 conversion does not yield a Context.
        this.context = (Context) d5.b_2.J0(d5.a_2.a_3.G0(binder));
        this.verified = verified;
        this.enabled = enabled;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = y4.b_2.a(parcel);
        y4.b_2.q(parcel, 1, this.accountName, false);
        y4.b_2.c(parcel, 2, this.allowAll);
        y4.b_2.c(parcel, 3, this.restricted);
        y4.b_2.j(parcel, 4, (IBinder) d5.b_2.U3(this.context), false);
        y4.b_2.c(parcel, 5, this.verified);
        y4.b_2.c(parcel, 6, this.enabled);
        y4.b_2.b(parcel, beginObjectHeader);
    }
}
