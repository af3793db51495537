/*
 * A zero-argument supplier whose getValue looks up a value in the repository's store by the
 * provider's key and the holder's config key. Both keys are read again on every call.
 */
package app.launcher;

import kotlin.jvm.internal.Lambda;

public final class LazyStateProvider extends Lambda implements ValueSupplier {
   public final DataRepository repository;
   public final KeyProvider provider;
   public final StateHolder holder;

   public LazyStateProvider(DataRepository repository, KeyProvider provider, StateHolder holder) {
      super(0);
      this.repository = repository;
      this.provider = provider;
      this.holder = holder;
   }

   @Override
   public Object getValue() {
      return this.repository.store.lookup(this.provider.getKey(), this.holder.config.key);
   }
}
