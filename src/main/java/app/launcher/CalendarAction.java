package app.launcher;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

/**
 * Dialog action for the calendar prompt. It asks CalendarEvents to prompt for calendar events
 * and does not set any onboarding flag.
 */
public final class CalendarAction extends Lambda implements Function2 {
  public CalendarAction() {
    super(2);
  }

  @Override public Object invoke(Object p1, Object p2) {
    KoinComponent dialogConfig = (DialogConfig)p1;
    View view = (View)p2;
    ((CalendarEvents) (dialogConfig instanceof KoinScopeComponent
        ? ((KoinScopeComponent) dialogConfig).getScope() : dialogConfig.getKoin().getScopeRegistry().getRootScope())
        .get(Reflection.getOrCreateKotlinClass(CalendarEvents.class), null, null))
        .promptCalendarEvents();
    return Unit.INSTANCE;
  }

  public static final CalendarAction INSTANCE = new CalendarAction();
}
