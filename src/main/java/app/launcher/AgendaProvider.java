/*
 * Resolves a GlanceController from Koin each time it is invoked, so it can serve as the
 * initializer of a lazy value. The owner decides where the lookup happens, and the stored
 * qualifier and parameter supplier are passed through unchanged.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class AgendaProvider extends Lambda implements Function0 {

    public final KoinComponent owner;
    public final Qualifier qualifier;
    public final Function0 parameters;

    public AgendaProvider(KoinComponent owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.qualifier = qualifier;
        this.parameters = parameters;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        KoinComponent component = this.owner;
        int mask = 4 & 0;
        Scope holder;
        // A scoped owner resolves from its own scope so scoped definitions are found; any other
        // owner falls back to its Koin instance's root scope.
        if (component instanceof KoinScopeComponent) {
            holder = ((KoinScopeComponent)component).getScope();
        } else {
            holder = component.getKoin().getScopeRegistry().getRootScope();
        }

        return holder.get(Reflection.getOrCreateKotlinClass(GlanceController.class), this.qualifier, this.parameters);
    }
}
