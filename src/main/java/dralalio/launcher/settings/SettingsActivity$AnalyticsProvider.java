package dralalio.launcher.settings;

import android.content.ComponentCallbacks;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.launcher.PurchaseManager;
import org.koin.core.qualifier.Qualifier;
import kotlin.jvm.internal.Reflection;

/**
 * Lazy provider that resolves PurchaseManager from the Koin scope of the callbacks. The qualifier
 * and parameters are not used.
 */
public final class SettingsActivity$AnalyticsProvider extends Lambda implements Function0 {
    public final ComponentCallbacks callbacks;

    public SettingsActivity$AnalyticsProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke() {
        return AndroidKoinScopeExtKt.getKoinScope(callbacks).get(Reflection.getOrCreateKotlinClass(PurchaseManager.class), null, null);
    }
}
