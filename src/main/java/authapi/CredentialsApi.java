/*
 * Holds the options sent to the credentials service with each request. They are built through a
 * Builder and flattened into a Bundle by toBundle. The only option is caller info, stored under
 * the caller_info key.
 */
package authapi;

import android.os.Bundle;

public final class CredentialsApi {
   private CredentialsApi() {
   }

   /**
    * Options sent to the credentials service with each request.
    */
   public static final class CredentialsOptions {
      /**
       * Built from a fresh Builder whose callerInfo was never set.
       */
      public static final CredentialsOptions DEFAULT_OPTIONS = new CredentialsOptions(new Builder());

      private final String callerInfo;

      public CredentialsOptions(Builder builder) {
         this.callerInfo = builder.callerInfo;
      }

      public Bundle toBundle() {
         Bundle bundle = new Bundle();
         bundle.putString("caller_info", this.callerInfo);
         return bundle;
      }

      public static class Builder {
         private String callerInfo;

         public Builder() {
         }

         /**
          * Copies an existing options object so that one value can be changed before a new one is
          * built.
          */
         public Builder(CredentialsOptions options) {
            this.callerInfo = options.callerInfo;
         }

         public Builder setCallerInfo(String callerInfo) {
            this.callerInfo = callerInfo;
            return this;
         }
      }
   }
}
