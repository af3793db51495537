/*
 * Supplies a Kotlin lazy initializer that looks up a UsagePreferences instance in Koin each time
 * invoke runs, using the component's own scope when it has one.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/** Lazily resolves the {@link UsagePreferences} instance from Koin. */
public final class InjectedLazyInit extends Lambda implements Function0 {
    public final KoinComponent koin;

    public InjectedLazyInit(KoinComponent koin, Qualifier qualifier,
                            Function0 function0) {
        super(0);
        this.koin = koin;
    }

    @Override
    public final Object invoke() {
        KoinComponent koinAware = this.koin;
        // A KoinScopeComponent resolves from its own scope; any other component falls back to the
        // root scope of its Koin registry.
        Scope createScope = koinAware instanceof KoinScopeComponent
                ? ((KoinScopeComponent) koinAware).getScope()
                : koinAware.getKoin().getScopeRegistry().getRootScope();
        return createScope.get(Reflection.getOrCreateKotlinClass(UsagePreferences.class), null, null);
    }
}
