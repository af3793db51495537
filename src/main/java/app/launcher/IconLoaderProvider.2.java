package app.launcher;

/**
 * Resolves the IconLoader for its owner, using the owner's own scope when present, else the root
 * scope.
 */
public final class IconLoaderProvider extends LambdaBase implements Function0 {
    public final KoinComponent component;

    public IconLoaderProvider(KoinComponent owner, Continuation2 qualifier, Function0 parameters) {
        super(0);
        this.component = owner;
    }

    @Override
    public final Object invoke() {
        KoinComponent owner = this.component;
        Scope scope = owner instanceof ScopeOwner ? ((ScopeOwner) owner).getScope() : owner.getKoin().registry.rootScope;

        return scope.get(TypeHelper.of(IconLoader.class), null, null);
    }
}
