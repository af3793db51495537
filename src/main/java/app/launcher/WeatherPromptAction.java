/*
 * Click action for the weather dialog. It resolves WeatherSettings through Koin, using the
 * dialog's own scope when it has one and the root scope otherwise, and calls
 * showWeatherInfoDialog. No onboarding bit is set here.
 */
package app.launcher;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

public final class WeatherPromptAction extends Lambda implements Function2 {
  public WeatherPromptAction() {
    super(2);
  }

  @Override public Object invoke(Object p1, Object p2) {
    KoinComponent dialogConfig = (DialogConfig)p1;
    View view = (View)p2;
    ((WeatherSettings) (dialogConfig instanceof KoinScopeComponent
        ? ((KoinScopeComponent) dialogConfig).getScope() : dialogConfig.getKoin().getScopeRegistry().getRootScope())
        .get(Reflection.getOrCreateKotlinClass(WeatherSettings.class), null, null))
        .showWeatherInfoDialog();
    return Unit.INSTANCE;
  }

  /**
   * One shared stateless instance, reused by each dialog that takes this action.
   */
  public static final WeatherPromptAction INSTANCE = new WeatherPromptAction();
}
