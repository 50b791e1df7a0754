/*
 * Connects to the credentials service through the GmsClient base class, which uses the start
 * action and descriptor returned here to reach the service and then passes the binder it gets to
 * createServiceInterface. The constructor fixes the options once. It stamps caller info onto
 * options built from the supplied or default ones, and those options travel as bundle extras with
 * the service request. createServiceInterface reuses a CredentialsServiceProxy already attached to
 * an in-process binder and otherwise wraps the binder in a new one.
 */
package auth.credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import authapi.CredentialsApi;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.api.GoogleApiClient;

public final class CredentialsClient extends GmsClient {
   private final CredentialsApi.CredentialsOptions options;

   public CredentialsClient(Context context, Looper looper, ClientSettings clientSettings, CredentialsApi.CredentialsOptions credentialsOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
      super(context, looper, 68, clientSettings, connectionCallbacks, connectionFailedListener);
      // A null options argument falls back to the defaults, so the builder below always has a
      // source.
      if (credentialsOptions == null) {
         credentialsOptions = CredentialsApi.CredentialsOptions.DEFAULT_OPTIONS;
      }
      // Caller info is set on a builder seeded from the chosen options, so the stored options
      // always carry it.
      CredentialsApi.CredentialsOptions.Builder builder = new CredentialsApi.CredentialsOptions.Builder(credentialsOptions);
      builder.setCallerInfo(CallerIdentity.getCallerInfo());
      this.options = new CredentialsApi.CredentialsOptions(builder);
   }

   @Override
   protected final Bundle getGetServiceRequestExtraArgs() {
      return this.options.toBundle();
   }

   @Override
   protected final String getServiceDescriptor() {
      return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
   }

   @Override
   protected final String getStartServiceAction() {
      return "com.google.android.gms.auth.api.credentials.service.START";
   }

   @Override
   public final int getMinApkVersion() {
      return 12800000;
   }

   @Override
   protected final IInterface createServiceInterface(IBinder iBinder) {
      // A null binder yields a null interface rather than a proxy.
      if (iBinder == null) {
         return null;
      }
      IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
      return queryLocalInterface instanceof CredentialsServiceProxy
              ? (CredentialsServiceProxy) queryLocalInterface : new CredentialsServiceProxy(iBinder);
   }
}
