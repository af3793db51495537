package app.launcher;

/**
 * Cache variant whose component hook only passes null to the holder's callback; instance holders
 * come from the shared value.
 */
public final class ThemedCacheInvalidator<T> extends ThemedCacheBase<T> {

   public ThemedCacheInvalidator(final CacheSource<T> source) {
      super(source);
   }

   @Override
   public void getComponent(final ComponentHost componentHost) {
      // Invokes the holder's callback with null, if a callback is set.
      final Callback<T, Unit> callback =
            source.holder.callback;

      if (callback != null) {
         callback.invoke(null);
      }
   }

   @Override
   public T newInstanceHolder(final SkuConfig config) {
      return provideSharedValue(config);
   }

   @Override
   public void release() {
   }
}
