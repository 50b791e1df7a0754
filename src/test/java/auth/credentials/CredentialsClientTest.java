/*
 * Tests CredentialsClient and the binder proxy and stub classes it uses, under Robolectric.
 * newClient builds a client on the main looper with default client settings, no-op connection
 * callbacks and a failure listener that does nothing. The tests check three things: the service
 * request extras carry the caller info; createServiceInterface turns a binder into a service
 * interface; and a transaction through the proxy reaches a stub only when the interface descriptor
 * matches.
 */
package auth.credentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CredentialsClientTest {
   private static final String DESCRIPTOR = "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";

   private CredentialsClient newClient() {
      Context context = RuntimeEnvironment.getApplication();
      GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {
         @Override
         public void onConnected(Bundle bundle) {
         }

         @Override
         public void onConnectionSuspended(int cause) {
         }
      };
      return new CredentialsClient(context, Looper.getMainLooper(), ClientSettings.createDefault(context), null, callbacks, result -> { });
   }

   @Test
   public void requestExtrasCarryCallerInfo() {
      assertEquals(CallerIdentity.getCallerInfo(), newClient().getGetServiceRequestExtraArgs().getString("caller_info"));
   }

   @Test
   public void binderBecomesServiceInterface() {
      CredentialsClient client = newClient();
      // A null binder yields null rather than a proxy.
      assertNull(client.createServiceInterface(null));

      Binder local = new Binder();
      CredentialsServiceProxy own = new CredentialsServiceProxy(local);
      // When the binder already holds a local interface under the service descriptor, that same
      // object comes back instead of a new wrapper.
      local.attachInterface(own, client.getServiceDescriptor());
      assertSame(own, client.createServiceInterface(local));

      Binder remote = new Binder();
      // A binder with no attached interface is wrapped in a new proxy around that same binder.
      IInterface wrapped = client.createServiceInterface(remote);
      assertTrue(wrapped instanceof CredentialsServiceProxy);
      assertSame(remote, wrapped.asBinder());
   }

   @Test
   public void transactionReachesStubThatChecksDescriptor() throws Exception {
      int[] received = new int[1];
      InterfaceStub stub = new InterfaceStub(DESCRIPTOR) {
         @Override
         protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
            // Packs the code and the payload into one number: code 3 with payload 42 gives
            // 3*100+42 = 342, which is checked below.
            received[0] = code * 100 + data.readInt();
            reply.writeNoException();
            return true;
         }
      };
      CredentialsServiceProxy proxy = new CredentialsServiceProxy(stub);
      Parcel request = proxy.createRequestParcel();
      request.writeInt(42);
      proxy.transactAndRecycle(3, request);
      assertEquals(342, received[0]);

      // A proxy naming another interface fails the stub's descriptor check, and that failure
      // surfaces as a SecurityException.
      InterfaceProxy stranger = new InterfaceProxy(stub, "other.IService");
      Parcel foreign = stranger.createRequestParcel();
      assertThrows(SecurityException.class, () -> stranger.transactAndRecycle(3, foreign));
   }
}
