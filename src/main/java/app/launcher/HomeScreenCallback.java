/*
 * A two-argument Kotlin function object used as a Koin definition. It ignores the scope and the
 * parameters and always returns the screen it was built with.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Koin definition of the HomeScreen that registers itself in the root scope: every lookup returns
 * that same screen.
 */
public final class HomeScreenCallback extends Lambda implements Function2 {
    public final HomeScreen screen;

    public HomeScreenCallback(HomeScreen screen) {
        super(2);
        this.screen = screen;
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return screen;
    }
}
