package dralalio.launcher.settings;

import android.content.ComponentCallbacks;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import app.launcher.Launcher;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.koin.core.qualifier.Qualifier;
import kotlin.jvm.internal.Reflection;

/**
 * Lazy provider that resolves the sheet controller (Launcher) from the Koin scope of the given callbacks. The
 * qualifier and parameters are not used.
 */
public final class SettingsActivity$DialogPresenterProvider extends Lambda implements Function0 {
    public final ComponentCallbacks callbacks;

    public SettingsActivity$DialogPresenterProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke() {
        return AndroidKoinScopeExtKt.getKoinScope(callbacks).get(Reflection.getOrCreateKotlinClass(Launcher.class), null, null);
    }
}
