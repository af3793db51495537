package app.launcher;

import android.view.View;

/**
 * Dialog action for the calendar prompt. It asks CalendarSettings to prompt for calendar events
 * and does not set any onboarding flag.
 */
public final class CalendarAction extends FunctionBase implements BiAction {
  public CalendarAction() {
    super(2);
  }

  @Override public Object invoke(Object p1, Object p2) {
    KoinHolder dialogConfig = (DialogConfig)p1;
    View view = (View)p2;
    ((CalendarSettings) (dialogConfig instanceof ScopeHolder
        ? ((ScopeHolder) dialogConfig).getScope() : dialogConfig.getKoin().scopeRegistry.rootScope)
        .get(KotlinClasses.of(CalendarSettings.class), null, null))
        .promptCalendarEvents();
    return Unit.INSTANCE;
  }

  public static final CalendarAction INSTANCE = new CalendarAction();
}
