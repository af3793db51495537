/*
 * Kotlin function object taking a flag. For each flag it asks the controller for that flag's
 * prompt and dispatches the prompt to the controller's flagStore, passing the controller along.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Called with each applicable onboarding flag at start: hands its prompt to the dispatcher, which
 * keeps it while the prompt is not done.
 */
public final class FlagsMissingCallback extends Lambda<Unit> implements Function1<Long, Unit> {
    public final OnboardingController2 controller;

    public FlagsMissingCallback(OnboardingController2 controller) {
        // Arity one, matching Function1.
        super(1);
        this.controller = controller;
    }

    @Override
    public Unit invoke(Long flag) {
        controller.flagStore.dispatch(controller.promptForFlag(flag), controller);
        return Unit.INSTANCE;
    }
}
