package app.launcher;

/**
 * Resolves SettingsProviderType for its owner, using the owner's own scope when present, else the
 * root scope.
 */
public final class SettingsProvider extends LambdaBase implements Function0 {
    public final KoinComponent component;

    public SettingsProvider(KoinComponent owner, Continuation2 qualifier, Function0 parameters) {
        super(0);
        this.component = owner;
    }

    @Override
    public final Object invoke() {
        KoinComponent owner = this.component;
        Scope scope = owner instanceof ScopeOwner ? ((ScopeOwner) owner).getScope() : owner.getKoin().registry.rootScope;

        return scope.get(TypeHelper.of(SettingsProviderType.class), null, null);
    }
}
