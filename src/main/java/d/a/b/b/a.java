/*
 * Receiving side of the android.support.v4.os.IResultReceiver Binder interface. The stub attaches
 * itself under that descriptor. It unmarshals each code-1 transaction into a result code and an
 * optional Bundle, then hands them to send on itself. Codes it does not handle fall through to
 * Binder's default handling. The nested proxy only wraps a remote IBinder.
 */
package d.a.b.b;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.os.IResultReceiver;

import java.util.Objects;

public interface a extends IInterface {
    abstract class a_2 extends Binder implements a {
        public static final int e = 0;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // 1598968902 asks for the interface descriptor
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }

                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            } else {
                data.enforceInterface("android.support.v4.os.IResultReceiver");
                int resultCode = data.readInt();
                Bundle resultData;
                // A leading nonzero int marks a Bundle that follows in the Parcel; zero means the
                // sender passed null.
                if (data.readInt() != 0) {
                    resultData = (Bundle) Bundle.CREATOR.createFromParcel(data);
                } else {
                    resultData = null;
                }

                // This works only when this stub is an IResultReceiver; any other subclass throws
                // ClassCastException here.
                IResultReceiver receiver = (IResultReceiver) this;
                Objects.requireNonNull(receiver);
                receiver.send(resultCode, resultData);
                return true;
            }
        }

        public a_2() {
            // Attaching lets queryLocalInterface return this object to in-process callers instead
            // of a proxy.
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class a_3 implements a {
            public IBinder e;

            public a_3(IBinder e) {
                this.e = e;
            }

            @Override
            public IBinder asBinder() {
                return this.e;
            }
        }
    }
}
