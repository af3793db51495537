package app.launcher;

import android.view.View;

/**
 * Dialog action for the weather prompt. It opens the weather info dialog and does not itself mark
 * the weather flag as done.
 */
public final class WeatherPromptAction extends FunctionBase implements BiAction {
  public WeatherPromptAction() {
    super(2);
  }

  @Override public Object invoke(Object p1, Object p2) {
    KoinHolder dialogConfig = (DialogConfig)p1;
    View view = (View)p2;
    ((WeatherSettings) (dialogConfig instanceof ScopeHolder
        ? ((ScopeHolder) dialogConfig).getScope() : dialogConfig.getKoin().scopeRegistry.rootScope)
        .get(KotlinClasses.of(WeatherSettings.class), null, null))
        .showWeatherInfoDialog();
    return Unit.INSTANCE;
  }

  public static final WeatherPromptAction INSTANCE = new WeatherPromptAction();
}
