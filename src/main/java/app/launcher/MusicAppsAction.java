package app.launcher;

import android.view.View;

/**
 * Dialog action for the media section prompt. It sets the media section's enabled setting to
 * false, as the code shows.
 */
public final class MusicAppsAction extends FunctionBase implements BiAction {
  public MusicAppsAction() {
    super(2);
  }

  @Override public Object invoke(Object p1, Object p2) {
    KoinHolder dialogConfig = (DialogConfig)p1;
    View view = (View)p2;
    ((LauncherSettings) (dialogConfig instanceof ScopeHolder
        ? ((ScopeHolder) dialogConfig).getScope() : dialogConfig.getKoin().scopeRegistry.rootScope)
        .get(KotlinClasses.of(LauncherSettings.class), null, null))
        .getMediaSection().enabled.set(false);
    return Unit.INSTANCE;
  }

  public static final MusicAppsAction INSTANCE = new MusicAppsAction();
}
