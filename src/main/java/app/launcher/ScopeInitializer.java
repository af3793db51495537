/*
 * Lazy initializer that fetches ConsentScreen from a Koin scope chosen from the component it was
 * given.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

/**
 * Resolves the {@link ConsentScreen} from the component's scope.
 */
public final class ScopeInitializer extends Lambda implements Function0 {

    public final KoinComponent component;

    /**
     * Only the component is kept; the qualifier and function arguments are ignored.
     */
    public ScopeInitializer(KoinComponent component, Qualifier continuation, Function0 function0) {
        super(0);
        this.component = component;
    }
    @Override
    public final Object invoke() {
        KoinComponent component = this.component;
        // A component that has its own scope resolves ConsentScreen from that scope; any other
        // component resolves it from the root scope of its Koin instance.
        return (component instanceof KoinScopeComponent ?
                ((KoinScopeComponent) component).getScope() :
                component.getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(ConsentScreen.class), null, null);
    }
}
