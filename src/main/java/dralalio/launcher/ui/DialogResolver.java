/*
 * Zero-argument factory that looks up the DialogLauncher in the Koin scope of the given component.
 * PermissionUsageActivity wraps it in a synchronized lazy so the lookup happens on first use.
 */
package dralalio.launcher.ui;

import android.content.ComponentCallbacks;

import kotlin.jvm.internal.Reflection;
import org.koin.core.qualifier.Qualifier;
import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import app.launcher.DialogLauncher;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class DialogResolver extends Lambda implements Function0 {
    public final ComponentCallbacks context;

    /**
     * Only the component is kept; the qualifier and value factory arguments are ignored, so the
     * lookup is always unqualified.
     */
    public DialogResolver(ComponentCallbacks componentCallbacks, Qualifier continuation2, Function0 valueFactory) {
        // Arity zero matches Function0.
        super(0);
        this.context = componentCallbacks;
    }

    @Override
    public final Object invoke() {
        // Each call resolves the DialogLauncher from the context's scope; the lazy holder keeps the
        // first result.
        return AndroidKoinScopeExtKt.getKoinScope(this.context)
                .get(Reflection.getOrCreateKotlinClass(DialogLauncher.class), null, null);
    }
}
