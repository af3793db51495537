/*
 * Provider that wraps a SourceProvider over a new InstanceSource with CommonUtils.memoize and
 * serves what that provider returns through one shared INSTANCE.
 */
package app.launcher;

public final class LazySingleton implements Provider {
   public static final LazySingleton INSTANCE = new LazySingleton();
   public final Provider<SingletonInstance> provider;

   public LazySingleton() {
      InstanceSource source = new InstanceSource();
      SourceProvider sourceProvider = new SourceProvider<>(source);
      provider = CommonUtils.memoize(sourceProvider);
   }

   @Override
   public final Object get() {
      // The cast throws ClassCastException if the wrapped provider returns anything other than a
      // SingletonInstance.
      return (SingletonInstance)provider.get();
   }
}
