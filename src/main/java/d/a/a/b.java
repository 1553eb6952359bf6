/*
 * Client side of the android.support.customtabs.ICustomTabsService Binder interface. The proxy
 * holds a remote IBinder and turns each method call into a synchronous transaction. It writes the
 * interface token and the argument into a pooled Parcel, transacts, and rethrows any remote
 * exception. It then reads an int reply, where a nonzero value means true.
 */
package d.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;

public interface b extends IInterface {
    abstract class a extends Binder implements b {
        public static final int e = 0;

        public static class a_2 implements b {
            /**
             * The remote binder that every call transacts on and that asBinder returns.
             */
            public IBinder e;

            public a_2(IBinder e) {
                this.e = e;
            }

            @Override
            public boolean B5(long flags) throws RemoteException {
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(flags);
                    // Code 2 with flags 0 makes a blocking two-way call, so the reply is read only
                    // after it returns.
                    this.e.transact(2, data, reply, 0);
                    reply.readException();
                    // A reply int of 0 gives false; any other value keeps true.
                    if (reply.readInt() == 0) {
                        result = false;
                    }

                    boolean success = result;
                    return success;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean P1(ICustomTabsCallback callback) throws RemoteException {
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // callback must be an ICustomTabsCallback.Stub or null. Any other implementation fails the
                    // cast with ClassCastException.
                    data.writeStrongBinder((ICustomTabsCallback.Stub) callback);
                    // The same exchange as B5, under code 3.
                    this.e.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }

                    boolean success = result;
                    return success;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.e;
            }
        }
    }

    boolean B5(long flags) throws RemoteException;
    boolean P1(ICustomTabsCallback callback) throws RemoteException;
}
