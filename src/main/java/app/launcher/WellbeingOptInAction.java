/*
 * Click action for the wellbeing opt-in dialog. It resolves PrefsHolder through Koin, from the
 * dialog's own scope or else the root scope, and emits an event on the holder's updates stream.
 */
package app.launcher;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

public final class WellbeingOptInAction extends Lambda implements Function2 {
  public WellbeingOptInAction() {
    super(2);
  }

  @Override public Object invoke(Object p1, Object p2) {
    KoinComponent dialogConfig = (DialogConfig)p1;
    View view = (View)p2;
    PrefsHolder holder = (PrefsHolder) (dialogConfig instanceof KoinScopeComponent
        ? ((KoinScopeComponent) dialogConfig).getScope() : dialogConfig.getKoin().getScopeRegistry().getRootScope())
        .get(Reflection.getOrCreateKotlinClass(PrefsHolder.class), null, null);
    // The OptInEvent carries true and the holder itself; no onboarding bit is set by this action.
    holder.updates.emit(new OptInEvent(true, holder));
    return Unit.INSTANCE;
  }

  public static final WellbeingOptInAction INSTANCE = new WellbeingOptInAction();
}
