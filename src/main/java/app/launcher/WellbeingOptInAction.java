package app.launcher;

import android.view.View;

/**
 * Dialog action for the wellbeing opt-in prompt. It emits an opt-in event with value true on the
 * PrefsHolder updates stream.
 */
public final class WellbeingOptInAction extends FunctionBase implements BiAction {
  public WellbeingOptInAction() {
    super(2);
  }

  @Override public Object invoke(Object p1, Object p2) {
    KoinHolder dialogConfig = (DialogConfig)p1;
    View view = (View)p2;
    // Resolves from the dialog's own scope when it has one, and otherwise from the root Koin
    // scope.
    PrefsHolder holder = (PrefsHolder) (dialogConfig instanceof ScopeHolder
        ? ((ScopeHolder) dialogConfig).getScope() : dialogConfig.getKoin().scopeRegistry.rootScope)
        .get(KotlinClasses.of(PrefsHolder.class), null, null);
    holder.updates.emit(new OptInEvent(true, holder));
    return Unit.INSTANCE;
  }

  public static final WellbeingOptInAction INSTANCE = new WellbeingOptInAction();
}
