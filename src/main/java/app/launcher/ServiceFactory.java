package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton two-argument function that builds a ShortcutsController from dependencies held by the
 * ComponentHost receiver.
 */
public final class ServiceFactory extends LambdaBase implements Function2 {
   public static final ServiceFactory INSTANCE = new ServiceFactory();

   public ServiceFactory() {
      // 2 is the number of arguments invoke takes.
      super(2);
   }

   @Override
   public Object invoke(Object receiver, Object it) {
      // The receiver must be a ComponentHost, otherwise the cast throws ClassCastException.
      ComponentHost $this$scoped = (ComponentHost) receiver;
      // Each dependency is looked up by its class key. The argument order must match the
      // ShortcutsController constructor.
      return new ShortcutsController(
         (Context)$this$scoped.resolve(ServiceKeys.keyFor(Context.class), null, null),
         (CoroutineScope)$this$scoped.resolve(ServiceKeys.keyFor(CoroutineScope.class), null, null),
         (HomeActivityController)$this$scoped.resolve(ServiceKeys.keyFor(HomeActivityController.class), null, null),
         (IconChangeCallbacks)$this$scoped.resolve(ServiceKeys.keyFor(IconChangeCallbacks.class), null, null),
         (AppPreferences)$this$scoped.resolve(ServiceKeys.keyFor(AppPreferences.class), null, null),
         (SharedPreferences)$this$scoped.resolve(ServiceKeys.keyFor(SharedPreferences.class), null, null),
         (ShortcutQuery)$this$scoped.resolve(ServiceKeys.keyFor(ShortcutQuery.class), null, null),
         (AppDao)$this$scoped.resolve(ServiceKeys.keyFor(AppDao.class), null, null),
         (PackageManagerFacade)$this$scoped.resolve(ServiceKeys.keyFor(PackageManagerFacade.class), null, null),
         (SesameIntegration)$this$scoped.resolve(ServiceKeys.keyFor(SesameIntegration.class), null, null),
         (PurchaseManager)$this$scoped.resolve(ServiceKeys.keyFor(PurchaseManager.class), null, null),
         (ContextBinding)$this$scoped.resolve(ServiceKeys.keyFor(ContextBinding.class), null, null)
      );
   }
}
