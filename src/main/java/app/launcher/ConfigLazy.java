/*
 * Supplies an IconShapeManager for a lazy property: each invoke resolves that type from Koin,
 * passing the stored qualifier and parameter supplier, so the lookup runs only when the owning
 * Lazy first asks.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

public final class ConfigLazy extends Lambda implements Function0 {

    public final KoinComponent val$iconShape;
    public final Qualifier qualifier;
    public final Function0 parameters;

    public ConfigLazy(KoinComponent component, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.qualifier = qualifier;
        this.parameters = parameters;
        this.val$iconShape = component;
    }

    @Override
    public final Object invoke() {
        final KoinComponent component = this.val$iconShape;
        // Uses the component's own scope when it is a KoinScopeComponent, otherwise the root scope
        // of its Koin registry; NotificationSummary is not a scope component, so it resolves from
        // the root scope.
        return (component instanceof KoinScopeComponent ? ((KoinScopeComponent) component).getScope() : component.getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(IconShapeManager.class), this.qualifier, this.parameters);
    }
}
