/*
 * Client-side base for binder proxies. A subclass gets a request parcel headed by the interface
 * token, fills it, and passes it to transactAndRecycle. That method sends it synchronously,
 * rethrows any remote exception found in the reply, and recycles both parcels.
 */
package auth.credentials;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceProxy implements IInterface {

   private final IBinder binder;

   private final String descriptor;

   protected InterfaceProxy(IBinder binder, String descriptor) {
      this.binder = binder;
      this.descriptor = descriptor;
   }

   public final IBinder asBinder() {
      return this.binder;
   }

   protected final Parcel createRequestParcel() {
      Parcel request = Parcel.obtain();
      request.writeInterfaceToken(this.descriptor);
      return request;
   }

   protected final void transactAndRecycle(int code, Parcel request) throws RemoteException {
      Parcel reply = Parcel.obtain();
      try {
         this.binder.transact(code, request, reply, 0);
         // readException turns an exception written by the remote side into a local one.
         reply.readException();
      } finally {
         // Because the request is recycled here, the caller must not touch it after this call.
         request.recycle();
         reply.recycle();
      }
   }
}
