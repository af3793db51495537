/*
 * A two-argument Kotlin function that Koin calls to build a ShortcutsController inside a scope. It
 * treats the first argument as the Scope and ignores the second one. It resolves each of the
 * twelve constructor dependencies from that scope by its Kotlin class, and constructs the
 * controller from them.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.CoroutineScope;
import org.koin.core.scope.Scope;

public final class ServiceFactory extends Lambda implements Function2 {
   /**
    * Holds no state, so one shared instance serves every scope that uses this definition.
    */
   public static final ServiceFactory INSTANCE = new ServiceFactory();

   public ServiceFactory() {
      // The arity 2 tells Kotlin's Lambda base class that this function takes two parameters.
      super(2);
   }

   @Override
   public Object invoke(Object receiver, Object it) {
      // The receiver is always cast to Scope. A caller passing anything else gets a
      // ClassCastException.
      Scope $this$scoped = (Scope) receiver;
      // Each dependency is looked up with no qualifier and no parameters (the two nulls). If a
      // type has no definition in the scope, the lookup fails before the controller exists. The
      // order of arguments must match the ShortcutsController constructor.
      return new ShortcutsController(
         (Context)$this$scoped.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
         (CoroutineScope)$this$scoped.get(Reflection.getOrCreateKotlinClass(CoroutineScope.class), null, null),
         (HomeActivityController)$this$scoped.get(Reflection.getOrCreateKotlinClass(HomeActivityController.class), null, null),
         (UserProfiles)$this$scoped.get(Reflection.getOrCreateKotlinClass(UserProfiles.class), null, null),
         (AppPreferences)$this$scoped.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
         (SharedPreferences)$this$scoped.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null),
         (ShortcutQuery)$this$scoped.get(Reflection.getOrCreateKotlinClass(ShortcutQuery.class), null, null),
         (AppDao)$this$scoped.get(Reflection.getOrCreateKotlinClass(AppDao.class), null, null),
         (PackageManagerFacade)$this$scoped.get(Reflection.getOrCreateKotlinClass(PackageManagerFacade.class), null, null),
         (SesameIntegration)$this$scoped.get(Reflection.getOrCreateKotlinClass(SesameIntegration.class), null, null),
         (SettingsRepository)$this$scoped.get(Reflection.getOrCreateKotlinClass(SettingsRepository.class), null, null),
         (ContextBinding)$this$scoped.get(Reflection.getOrCreateKotlinClass(ContextBinding.class), null, null)
      );
   }
}
