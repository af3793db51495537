package app.launcher;

/**
 * Resolves AppPreferences from the owner's own scope when it has one, otherwise from the Koin root
 * scope.
 */
public final class ProfileManagerLazy extends LambdaBase implements Function0 {

    public final KoinComponent component;

    public ProfileManagerLazy(KoinComponent component, Continuation2 continuation2, Function0 function0) {
        super(0);
        this.component = component;
    }

    @Override
    public final Object invoke() {
        KoinComponent owner = this.component;
        Scope scope = owner instanceof ScopeOwner ? ((ScopeOwner) owner).getScope() : owner.getKoin().provideSharedValue.rootScope;
        return scope.getComponent(ClassHelper.provideSharedValue(AppPreferences.class), null, null);
    }
}
