/*
 * Lets Kotlin code pass a flag to OnboardingController2 as a one-argument function that sets that
 * flag to false.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Called with each prompt of the onboarding bundle once the user opened it: the prompt's bit is
 * cleared, so the prompt shows again.
 */
public final class BundleFlagsCallback extends Lambda<Unit> implements Function1<Long, Unit> {
    public final OnboardingController2 controller;

    public BundleFlagsCallback(OnboardingController2 controller) {
        // The arity, 1, matches Function1.
        super(1);
        this.controller = controller;
    }

    @Override
    public Unit invoke(Long flag) {
        controller.setOnboardingFlag(flag, false);
        return Unit.INSTANCE;
    }
}
