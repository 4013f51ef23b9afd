/*
 * Declares the callbacks a Custom Tabs provider can deliver over Binder, plus a stub that unpacks
 * incoming transactions into them. A subclass of CustomTabsCallbackStub implements the methods.
 * Its onTransact checks the interface token, picks a method by transaction code and reads the
 * arguments in the order the sender wrote them. Nullable Parcelable arguments carry a leading int
 * flag: 1 followed by the object, or 0 for null. ParcelUtil reads and writes that flag.
 */
package customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Callback interface for a Custom Tabs connection.
 */
public interface CustomTabsCallback extends IInterface {

    void onNavigationEvent(int navigationEvent, Bundle extras);

    void onExtraCallback(String callbackName, Bundle args);

    void onMessageChannelReady(Bundle extras);

    void onPostMessage(String message, Bundle extras);

    void onRelationshipValidationResult(int relation, Uri requestedOrigin,
                                        boolean result, Bundle extras);

    void onActivityResized(int top, int left, int bottom, int right,
                           int state, Bundle extras);

    void onWarmup(Bundle extras);

    Bundle extraCallbackWithResult(String callbackName, Bundle args);

    void onChannelEvent(int channelSource, int event, Bundle extras);

    /** Binder interface descriptor. */
    String DESCRIPTOR = "android$support$customtabs$ICustomTabsCallback".replace('$', '.');

    void onPostMessageChannel(Bundle extras);

    void onTabEvent(Bundle extras);

    /**
     * The constructor registers the object under DESCRIPTOR, so queryLocalInterface on this binder
     * in the same process returns the object itself.
     */
    abstract class CustomTabsCallbackStub extends Binder implements CustomTabsCallback {

        @Override
        public IBinder asBinder() {
            return this;
        }

        public CustomTabsCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Codes 1 through 0xffffff are the user call range; for these, enforceInterface throws
            // unless the sender's interface token matches DESCRIPTOR.
            if (code >= 1 && code <= 0xffffff) {
                data.enforceInterface(descriptor);
            }
            // INTERFACE_TRANSACTION lies outside that range and is answered with the descriptor
            // alone.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case 2: {
                    // Reads an int and then a nullable Bundle; reading them in a different order
                    // would misread the parcel.
                    onNavigationEvent(data.readInt(),
                            (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                case 3: {
                    onExtraCallback(data.readString(),
                            (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                case 4: {
                    onMessageChannelReady((Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                    // Only codes 4, 5 and 7 write a no-exception header to the reply; the other
                    // codes leave the reply empty.
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    onPostMessage(data.readString(),
                            (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    // Arguments come in this order: relation int, nullable Uri, a boolean sent as
                    // an int where any non-zero value is true, then a nullable Bundle.
                    onRelationshipValidationResult(data.readInt(),
                            (Uri) ParcelUtil.readParcelable(data, Uri.CREATOR),
                            (0 != data.readInt()),
                            (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                case 7: {
                    // This is the only call that returns data: the header goes first, then the
                    // Bundle with its 1/0 null flag, written with PARCELABLE_WRITE_RETURN_VALUE.
                    Bundle result = extraCallbackWithResult(data.readString(),
                                    (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    ParcelUtil.writeParcelable(reply, result,
                            android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 8: {
                    // Reads the channel source first, then the event, then the extras.
                    onChannelEvent(data.readInt(),
                            data.readInt(),
                            (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                case 9: {
                    onWarmup((Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                case 10: {
                    // Reads top, left, bottom, right and state in that order, then the extras.
                    onActivityResized(data.readInt(), data.readInt(), data.readInt(),
                            data.readInt(), data.readInt(),
                            (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                case 11: {
                    onTabEvent((Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                case 12: {
                    onPostMessageChannel((Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
            }
            // Codes not listed above, including 1, fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    abstract class ParcelUtil {

        /**
         * Returns null when the flag is 0; otherwise the creator reads the object that follows the
         * flag.
         */
        private static Object readParcelable(Parcel in, Parcelable.Creator creator) {
            if (0 != in.readInt()) {
                return creator.createFromParcel(in);
            } else {
                return null;
            }
        }

        /**
         * Mirrors readParcelable by writing 1 and then the object, or 0 for null.
         */
        private static void writeParcelable(Parcel out, Parcelable p, int flag) {
            if (p != null) {
                out.writeInt(1);
                p.writeToParcel(out, flag);
            } else {
                out.writeInt(0);
            }
        }
    }
}
