package auth.credentials;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceProxy implements IInterface {

   private final IBinder binder;

   private final String descriptor;

   protected InterfaceProxy(IBinder iBinder, String str) {
      this.binder = iBinder;
      this.descriptor = str;
   }

   public final IBinder asBinder() {
      return this.binder;
   }

   /**
    * The interface token comes first so the stub's enforceInterface accepts the request.
    */
   protected final Parcel createRequestParcel() {
      Parcel obtain = Parcel.obtain();
      obtain.writeInterfaceToken(this.descriptor);
      return obtain;
   }

   /**
    * Both parcels are recycled even if transact or readException throws, so callers must not reuse
    * the request.
    */
   protected final void transactAndRecycle(int i, Parcel parcel) throws RemoteException {
      Parcel obtain = Parcel.obtain();
      try {
         this.binder.transact(i, parcel, obtain, 0);
         obtain.readException();
      } finally {
         parcel.recycle();
         obtain.recycle();
      }
   }
}
