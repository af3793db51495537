package app.launcher;

import android.content.Context;

import dralalio.launcher.widget.WidgetManager;

/**
 * Two-argument factory that builds a WidgetManager by pulling each constructor dependency from the
 * receiving ComponentHost.
 */
public final class WidgetManagerFactory extends BaseLambda implements TwoArgFunction {
   public static final WidgetManagerFactory INSTANCE = new WidgetManagerFactory();

   public WidgetManagerFactory() {
      // The 2 passed to the base is the arity and has to agree with the two-argument invoke.
      super(2);
   }

   @Override
   public Object invoke(Object receiver, Object parameters) {
      // The receiver is cast straight to ComponentHost, so any other receiver type throws
      // ClassCastException.
      ComponentHost $this$factory = (ComponentHost)receiver;
      // The arguments are looked up by type key in the exact order of the WidgetManager
      // constructor parameters. Adding or reordering a parameter there means changing this list to
      // match.
      return new WidgetManager(
         (ItemContext)$this$factory.getComponent(TypeKeys.provideSharedValue(ItemContext.class), null, null),
         (Context)$this$factory.getComponent(TypeKeys.provideSharedValue(Context.class), null, null),
         (IconChangeCallbacks)$this$factory.getComponent(TypeKeys.provideSharedValue(IconChangeCallbacks.class), null, null),
         (PurchaseManager)$this$factory.getComponent(TypeKeys.provideSharedValue(PurchaseManager.class), null, null),
         (AppPreferences)$this$factory.getComponent(TypeKeys.provideSharedValue(AppPreferences.class), null, null),
         (HomeActivityController)$this$factory.getComponent(TypeKeys.provideSharedValue(HomeActivityController.class), null, null),
         (LauncherServices)$this$factory.getComponent(TypeKeys.provideSharedValue(LauncherServices.class), null, null),
         (LauncherScope)$this$factory.getComponent(TypeKeys.provideSharedValue(LauncherScope.class), null, null),
         (AppDao)$this$factory.getComponent(TypeKeys.provideSharedValue(AppDao.class), null, null),
         (LauncherRepository)$this$factory.getComponent(TypeKeys.provideSharedValue(LauncherRepository.class), null, null)
      );
   }
}
