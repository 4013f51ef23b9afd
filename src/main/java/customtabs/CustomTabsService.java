/*
 * Declares the calls a client makes to a Custom Tabs service, plus a proxy that marshals them
 * across Binder. asInterface turns a service binder into this interface, using a local object when
 * one is registered and otherwise wrapping the binder in CustomTabsServiceProxy. Each proxy method
 * fills a request parcel with the interface token and arguments and transacts with a fixed code.
 * It then rethrows any remote exception, reads an int result and recycles both parcels in finally.
 * Every call except warmup sends the callback as its binder, so the service can call back into
 * CustomTabsCallback.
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
 * Interface definition for a Custom Tabs Service.
 */
public interface CustomTabsService extends IInterface {
    /** Binder interface descriptor. */
    String DESCRIPTOR = "android$support$customtabs$ICustomTabsService".replace('$', '.');

    boolean warmup(long flags) throws RemoteException;

    boolean newSession(CustomTabsCallback callback) throws RemoteException;

    boolean requestPostMessageChannel(CustomTabsCallback callback,
                                      Uri postMessageSourceUri) throws RemoteException;

    int postMessage(CustomTabsCallback callback, String message, Bundle extras)
            throws RemoteException;

    boolean isEngagementSignalsApiAvailable(CustomTabsCallback callback, Bundle extras) throws RemoteException;

    boolean setEngagementSignalsCallback(CustomTabsCallback callback, Uri callbackUri, Bundle extras) throws RemoteException;

    abstract class CustomTabsServiceStub extends Binder implements CustomTabsService {

        private static class CustomTabsServiceProxy implements CustomTabsService {
            /**
             * The remote binder that every call is sent to; it is set once in the constructor.
             */
            private IBinder binder;

            CustomTabsServiceProxy(IBinder remote) {
                binder = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy, so it stands for the service
                // itself.
                return binder;
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                // A synchronous call (flags 0) that blocks until the service replies.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    // Written first so the receiver can check it against DESCRIPTOR before it
                    // reads any arguments.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(flags);
                    // Code 2 selects warmup. The codes used here are 2, 3, 7, 8, 10 and 11, and
                    // each must match the numbering on the service side.
                    binder.transact(2, data, reply, 0);
                    // Turns an exception header written by the service into a thrown exception
                    // before the result is read.
                    reply.readException();
                    // Boolean results come back as ints, and any non-zero value means true.
                    result = (0 != reply.readInt());
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws; result is only assigned on success.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean newSession(CustomTabsCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the callback's binder, or null if callback is null, so the service
                    // can call back into it.
                    data.writeStrongInterface(callback);
                    binder.transact(3, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean requestPostMessageChannel(CustomTabsCallback callback,
                                                     Uri postMessageSourceUri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    // A nullable Uri with the 1/0 flag prefix written by ParcelWriter.
                    ParcelWriter.writeParcelable(data, postMessageSourceUri, 0);
                    binder.transact(7, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int postMessage(CustomTabsCallback callback, String message,
                                   Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    data.writeString(message);
                    ParcelWriter.writeParcelable(data, extras, 0);
                    // Code 8; unlike the other calls, the reply is read back as a raw int and not
                    // as a boolean.
                    binder.transact(8, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isEngagementSignalsApiAvailable(CustomTabsCallback callback, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    ParcelWriter.writeParcelable(data, extras, 0);
                    // Code 10; only the callback binder and the flagged extras are sent.
                    binder.transact(10, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean setEngagementSignalsCallback(CustomTabsCallback callback, Uri callbackUri, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    // Sends the Uri and then the extras, each with its own null flag; this order
                    // must match the service's read order.
                    ParcelWriter.writeParcelable(data, callbackUri, 0);
                    ParcelWriter.writeParcelable(data, extras, 0);
                    binder.transact(11, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

        public static CustomTabsService asInterface(IBinder binder) {
            // A null binder gives a null service rather than an exception.
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when it lives in this process and was
            // attached under DESCRIPTOR; in that case calls skip parceling entirely.
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof CustomTabsService) {
                return (CustomTabsService) iface;
            }
            // Any other binder is treated as remote and wrapped in a proxy.
            return new CustomTabsServiceProxy(binder);
        }
    }

    abstract class ParcelWriter {

        /**
         * Uses the same 1/0 null-flag encoding that ParcelUtil in CustomTabsCallback reads and
         * writes.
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
