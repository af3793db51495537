package app.launcher;

import dralalio.launcher.savesystem.Database;

/**
 * Resolves the Database for its owner, using the owner's own scope when it has one and the root
 * scope otherwise.
 */
public final class DatabaseProvider extends LambdaBase implements Function0 {
    public final KoinComponent component;

    public DatabaseProvider(KoinComponent owner, Continuation2 qualifier, Function0 parameters) {
        super(0);
        this.component = owner;
    }

    @Override
    public final Object invoke() {
        KoinComponent owner = this.component;
        Scope scope = owner instanceof ScopeOwner ? ((ScopeOwner) owner).getScope() : owner.getKoin().registry.rootScope;

        return scope.get(TypeHelper.of(Database.class), null, null);
    }
}
