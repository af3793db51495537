/*
 * Resolves the save-system Database from Koin on invoke, for use as a lazy initializer; only the
 * component is kept, and the qualifier and function arguments are ignored.
 */
package app.launcher;

import dralalio.launcher.savesystem.Database;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

public final class DatabaseProvider extends Lambda implements Function0 {
    public final KoinComponent koinComponent;

    public DatabaseProvider(KoinComponent koinComponent, Qualifier continuation, Function0 function0) {
        super(0);
        this.koinComponent = koinComponent;
    }

    @Override
    public final Object invoke() {
        KoinComponent koinComponent = this.koinComponent;

        // Looks in the component's own scope if it is a KoinScopeComponent, otherwise in the root
        // scope.
        return (koinComponent instanceof KoinScopeComponent ? ((KoinScopeComponent) koinComponent).getScope() : koinComponent.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(Database.class), null, null);
    }
}
