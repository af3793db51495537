package app.launcher;

import android.view.View;

/**
 * Dialog action for the notification prompt. It enables notification dots through
 * NotificationSettings, which is resolved from Koin.
 */
public final class NotificationOnboardingAction extends FunctionBase implements BiAction {
  public NotificationOnboardingAction() {
    super(2);
  }

  @Override public Object invoke(Object p1, Object p2) {
    KoinHolder dialogConfig = (DialogConfig)p1;
    View view = (View)p2;
    ((NotificationSettings) (dialogConfig instanceof ScopeHolder
        ? ((ScopeHolder) dialogConfig).getScope() : dialogConfig.getKoin().scopeRegistry.rootScope)
        .get(KotlinClasses.of(NotificationSettings.class), null, null))
        .enableNotificationDots();
    return Unit.INSTANCE;
  }

  public static final NotificationOnboardingAction INSTANCE = new NotificationOnboardingAction();
}
