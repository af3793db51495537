/*
 * Supplies the value for IconLoader2's launcherAppsLazy by fetching the LauncherAppsHelper from
 * Koin for the stored component. Only that component is kept; the qualifier and function arguments
 * are ignored.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

public final class LauncherAppsLazyInitializer extends Lambda implements Function0 {
    public final KoinComponent koin;

    public LauncherAppsLazyInitializer(KoinComponent koinComponent, Qualifier continuation2,
                                       Function0 function0) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.koin = koinComponent;
    }

    // Resolves the launcher apps helper from the component's own scope or the root scope
    @Override
    public final Object invoke() {
        KoinComponent koinComponent = this.koin;
        return (koinComponent instanceof KoinScopeComponent ? ((KoinScopeComponent) koinComponent).getScope()
                : koinComponent.getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(LauncherAppsHelper.class), null, null);
    }
}
