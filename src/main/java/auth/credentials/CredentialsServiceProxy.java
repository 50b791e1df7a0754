package auth.credentials;

import android.os.IBinder;

/**
 * Client side of the credentials service: calls go through the binder with its descriptor.
 */
public final class CredentialsServiceProxy extends InterfaceProxy {
   CredentialsServiceProxy(IBinder iBinder) {
      super(iBinder, "com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
   }
}
