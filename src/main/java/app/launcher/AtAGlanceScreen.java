/*
 * A one-argument Kotlin function written in Java. Invoking it builds a HomeSettingsScreen from the
 * compact flag and the PrefsHolder taken from Koin, applies it to the builder and returns the
 * result.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.koin.java.KoinJavaComponent;

/**
 * The home widget ("at a glance") settings opened from the features screen: the home widget
 * sheet (HomeSettingsScreen), compact or full.
 */
public final class AtAGlanceScreen extends Lambda implements Function1 {
    public final boolean compact;
    public final SettingsController controller;

    public AtAGlanceScreen(boolean compact, SettingsController controller) {
        // Lambda takes the arity, which is one for the single builder argument of invoke.
        super(1);
        this.compact = compact;
        this.controller = controller;
    }

    @Override
    public Object invoke(Object builder) {
        return new HomeSettingsScreen(compact, KoinJavaComponent.get(PrefsHolder.class)).invoke(builder);
    }
}
