/*
 * Server-side base for binder stubs. The constructor attaches the stub under its descriptor, and
 * onTransact screens each incoming call before handing it to handleTransaction, which subclasses
 * override to read the request and write the reply.
 */
package auth.credentials;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {

    protected InterfaceStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    public final IBinder asBinder() {
        return this;
    }

    protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Calls reaching this base version end in a NullPointerException, since throwing null
        // raises one.
        throw null;
    }

    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions that Binder handles first.
        // Lower codes must carry the interface token.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // A system transaction the Binder superclass handles returns true here; unhandled ones
            // fall through to handleTransaction.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // enforceInterface throws SecurityException when the token does not match the
            // descriptor attached in the constructor.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return handleTransaction(code, data, reply, flags);
    }
}
