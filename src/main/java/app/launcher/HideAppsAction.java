package app.launcher;

import android.view.View;

/**
 * Dialog action for the hide apps prompt. It calls setOptimizeAppList(false) on LauncherSettings.
 */
public final class HideAppsAction extends FunctionBase implements BiAction {
  public HideAppsAction() {
    super(2);
  }

  @Override public Object invoke(Object p1, Object p2) {
    KoinHolder dialogConfig = (DialogConfig)p1;
    View view = (View)p2;
    ((LauncherSettings) (dialogConfig instanceof ScopeHolder
        ? ((ScopeHolder) dialogConfig).getScope() : dialogConfig.getKoin().scopeRegistry.rootScope)
        .get(KotlinClasses.of(LauncherSettings.class), null, null))
        .setOptimizeAppList(false);
    return Unit.INSTANCE;
  }

  public static final HideAppsAction INSTANCE = new HideAppsAction();
}
