package app.launcher;

import dralalio.launcher.savesystem.Database;

/**
 * Resolves the Database, from the component's own scope when it owns one, otherwise from the root
 * scope.
 */
public final class DatabaseProvider extends FunctionBase implements Function0 {
    public final KoinComponent koinComponent;

    public DatabaseProvider(KoinComponent koinComponent, Continuation2 continuation, Function0 function0) {
        super(0);
        this.koinComponent = koinComponent;
    }

    @Override
    public final Object invoke() {
        KoinComponent koinComponent = this.koinComponent;

        // The qualifier and parameters are null, so the default binding for the type is returned.
        return (koinComponent instanceof ScopeOwner ? ((ScopeOwner) koinComponent).getScope() : koinComponent.getKoin().scopeRegistry.rootScope).get(ReflectionHelper.kotlinClassOf(Database.class), null, null);
    }
}
