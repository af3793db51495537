/*
 * Decides at each get call how to build a value from its delegate provider, chosen by the fixed
 * providerType.
 */
package app.launcher;

import android.content.Context;

public final class SwitchingProvider implements ValueProvider {
   public final int providerType;
   public final ValueProvider delegate;

   public SwitchingProvider(ValueProvider delegate, int providerType) {
      this.providerType = providerType;
      this.delegate = delegate;
   }

   @Override
   public final Object get() {
      Object result;
      ValueProvider provider;
      // Type 0 wraps a shared client from the delegate in ServiceHolder, 1 wraps the delegate's
      // value as Payload, 2 hands a BaseProvider's value to Wrappers, and any other type treats
      // the value as a Context. A wrong delegate or value type throws ClassCastException.
      switch(this.providerType) {
      case 0:
         provider = this.delegate;
         ServiceClient client = SharedProviders.provideSharedValue(provider);
         return new ServiceHolder(client);
      case 1:
         result = this.delegate.get();
         return new PayloadHolder((Payload)result);
      case 2:
         result = ((BaseProvider)this.delegate).get();
         return Wrappers.provideSharedValue(result);
      default:
         Context context = (Context)this.delegate.get();
         return new ContextHolder(context);
      }
   }
}
