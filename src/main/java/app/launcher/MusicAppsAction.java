/*
 * Click action for the media-section dialog. It resolves LauncherSettings through Koin, from the
 * dialog's own scope when it has one and from the root scope otherwise. It then sets the media
 * section's enabled value to false.
 */
package app.launcher;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

public final class MusicAppsAction extends Lambda implements Function2 {
  public MusicAppsAction() {
    super(2);
  }

  @Override public Object invoke(Object p1, Object p2) {
    KoinComponent dialogConfig = (DialogConfig)p1;
    View view = (View)p2;
    ((LauncherSettings) (dialogConfig instanceof KoinScopeComponent
        ? ((KoinScopeComponent) dialogConfig).getScope() : dialogConfig.getKoin().getScopeRegistry().getRootScope())
        .get(Reflection.getOrCreateKotlinClass(LauncherSettings.class), null, null))
        .getMediaSection().enabled.set(false);
    return Unit.INSTANCE;
  }

  /**
   * Stateless, so this single instance is reused for each dialog.
   */
  public static final MusicAppsAction INSTANCE = new MusicAppsAction();
}
