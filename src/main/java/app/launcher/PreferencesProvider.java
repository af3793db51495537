package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

/**
 * Resolves IconChangeCallbacks, from the component's own scope when it owns one, otherwise from
 * the root scope.
 */
public final class PreferencesProvider extends Lambda implements Function0 {
    public final KoinComponent koinComponent;

    public PreferencesProvider(KoinComponent koinComponent, Qualifier continuation, Function0 function0) {
        super(0);
        this.koinComponent = koinComponent;
    }

    @Override
    public final Object invoke() {
        KoinComponent koinComponent = this.koinComponent;

        return (koinComponent instanceof KoinScopeComponent ? ((KoinScopeComponent) koinComponent).getScope() : koinComponent.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(IconChangeCallbacks.class), null, null);
    }
}
