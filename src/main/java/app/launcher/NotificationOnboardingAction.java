/*
 * Click action for the notification dialog. It resolves NotificationSettings from the dialog's
 * Koin scope, or from the root scope when the dialog is not a KoinScopeComponent, and calls
 * enableNotificationDots. It sets no onboarding bit itself.
 */
package app.launcher;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

public final class NotificationOnboardingAction extends Lambda implements Function2 {
  public NotificationOnboardingAction() {
    super(2);
  }

  @Override public Object invoke(Object p1, Object p2) {
    KoinComponent dialogConfig = (DialogConfig)p1;
    View view = (View)p2;
    ((NotificationSettings) (dialogConfig instanceof KoinScopeComponent
        ? ((KoinScopeComponent) dialogConfig).getScope() : dialogConfig.getKoin().getScopeRegistry().getRootScope())
        .get(Reflection.getOrCreateKotlinClass(NotificationSettings.class), null, null))
        .enableNotificationDots();
    return Unit.INSTANCE;
  }

  /**
   * Shared stateless instance handed to the dialog builder.
   */
  public static final NotificationOnboardingAction INSTANCE = new NotificationOnboardingAction();
}
