package app.launcher;

import org.koin.core.qualifier.Qualifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

/**
 * Supplies the PaddingManager whose listener list items join and leave.
 */
public final class RegistryProvider extends Lambda implements Function0 {
    public final KoinComponent owner;

    public RegistryProvider(KoinComponent koinComponent, Qualifier continuation, Function0 function0) {
        super(0);
        this.owner = koinComponent;
    }

    @Override
    public final Object invoke() {
        // Resolution happens on the first getRegistry call; the continuation and function
        // arguments go unused.
        KoinComponent koinComponent = this.owner;
        // Resolve from the owner's own scope if it has one, otherwise from the root scope.
        return (koinComponent instanceof KoinScopeComponent ? ((KoinScopeComponent) koinComponent).getScope() : koinComponent.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(PaddingManager.class), null, null);
    }
}
