/*
 * Koin factory definition that builds a new WidgetManager on each call. It resolves its ten
 * dependencies from the receiving Scope by class, with no qualifier and no parameters.
 */
package app.launcher;

import android.content.Context;

import dralalio.launcher.widget.WidgetManager;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.scope.Scope;

public final class WidgetManagerFactory extends Lambda implements Function2 {
   /**
    * Single shared instance; it holds no state, so one object serves every resolution.
    */
   public static final WidgetManagerFactory INSTANCE = new WidgetManagerFactory();

   public WidgetManagerFactory() {
      // Arity 2 matches Function2: the scope receiver and the definition parameters.
      super(2);
   }

   @Override
   public Object invoke(Object receiver, Object parameters) {
      // Only the scope receiver is used; the parameters argument is not read.
      Scope $this$factory = (Scope)receiver;
      // Argument order must match WidgetManager's constructor. A type with no definition in the
      // scope makes Koin's get throw rather than pass null.
      return new WidgetManager(
         (ItemContext)$this$factory.get(Reflection.getOrCreateKotlinClass(ItemContext.class), null, null),
         (Context)$this$factory.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
         (UserProfiles)$this$factory.get(Reflection.getOrCreateKotlinClass(UserProfiles.class), null, null),
         (PurchaseManager)$this$factory.get(Reflection.getOrCreateKotlinClass(PurchaseManager.class), null, null),
         (AppPreferences)$this$factory.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
         (HomeActivityController)$this$factory.get(Reflection.getOrCreateKotlinClass(HomeActivityController.class), null, null),
         (LauncherServices)$this$factory.get(Reflection.getOrCreateKotlinClass(LauncherServices.class), null, null),
         (LauncherScope)$this$factory.get(Reflection.getOrCreateKotlinClass(LauncherScope.class), null, null),
         (AppDao)$this$factory.get(Reflection.getOrCreateKotlinClass(AppDao.class), null, null),
         (LauncherRepository)$this$factory.get(Reflection.getOrCreateKotlinClass(LauncherRepository.class), null, null)
      );
   }
}
