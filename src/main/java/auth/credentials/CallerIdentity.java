package auth.credentials;

import android.os.Process;

final class CallerIdentity {
   private CallerIdentity() {
   }

   /**
    * Identifies the calling process to the service: its pid and uid.
    */
   static String getCallerInfo() {
      return Process.myPid() + ":" + Process.myUid();
   }
}
