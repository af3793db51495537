/*
 * A no-argument Kotlin function that resolves AppPreferences from Koin for a given component. It
 * uses the component's own scope when it implements KoinScopeComponent, and the root scope
 * otherwise. PaddingManager wraps it in a synchronized lazy.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

public final class WidgetSourceInitializer extends Lambda implements Function0 {
    public final KoinComponent this$0;
    public final Qualifier qualifier;
    public final Function0 parameters;

    public WidgetSourceInitializer(KoinComponent koinAware, Qualifier qualifier, Function0 continuation) {
        super(0);
        this.qualifier = qualifier;
        this.parameters = continuation;
        // Qualifier and parameters are passed straight to the scope lookup, and PaddingManager
        // supplies null for both.
        this.this$0 = koinAware;
    }

    @Override
    public final Object invoke() {
        KoinComponent koinAware = this.this$0;
        // Each invoke does a fresh scope lookup, so caching depends on the lazy holding this
        // function.
        return (koinAware instanceof KoinScopeComponent ? ((KoinScopeComponent) koinAware).getScope()
                : koinAware.getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(AppPreferences.class), this.qualifier, this.parameters);
    }
}
