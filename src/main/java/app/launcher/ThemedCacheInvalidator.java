/*
 * Koin instance factory built from a bean definition: new holders come from provideSharedValue,
 * getComponent only fires the definition holder's callback, and release does nothing.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.instance.InstanceContext;
import org.koin.core.instance.InstanceFactory;
import org.koin.core.scope.Scope;

public final class ThemedCacheInvalidator<T> extends InstanceFactory<T> {

   public ThemedCacheInvalidator(final BeanDefinition<T> source) {
      super(source);
   }

   @Override
   public void getComponent(final Scope componentHost) {
      // Invokes the holder's callback with null, if a callback is set.
      final Function1<T, Unit> callback =
            source.holder.callback;

      if (callback != null) {
         callback.invoke(null);
      }
   }

   @Override
   public T newInstanceHolder(final InstanceContext config) {
      return provideSharedValue(config);
   }

   /**
    * The factory keeps no state of its own, so there is nothing to drop.
    */
   @Override
   public void release() {
   }
}
