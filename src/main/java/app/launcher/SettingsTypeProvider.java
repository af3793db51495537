/*
 * A no-argument function that, when invoked, fetches SettingsProviderType from Koin with the
 * stored qualifier and parameters.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Resolves SettingsProviderType for its owner, using the owner's own scope when present, else the
 * root scope.
 */
public final class SettingsTypeProvider extends Lambda implements Function0 {
    public final KoinComponent component;
    public final Qualifier qualifier;
    public final Function0 parameters;

    public SettingsTypeProvider(KoinComponent owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.qualifier = qualifier;
        this.parameters = parameters;
        this.component = owner;
    }

    @Override
    public final Object invoke() {
        KoinComponent owner = this.component;
        // A scoped owner resolves from its own scope; any other owner goes to its Koin's root
        // scope.
        Scope scope = owner instanceof KoinScopeComponent ? ((KoinScopeComponent) owner).getScope() : owner.getKoin().getScopeRegistry().getRootScope();

        // The lookup happens on every invoke; whether the same instance comes back depends on the
        // Koin definition.
        return scope.get(Reflection.getOrCreateKotlinClass(SettingsProviderType.class), this.qualifier, this.parameters);
    }
}
