package app.launcher;

/**
 * Resolves ItemRepository from the owner's own scope when it has one, otherwise from the Koin root
 * scope.
 */
public final class ProfileHistoryLazy extends LambdaBase implements Function0 {

    public final KoinComponent component;

    public ProfileHistoryLazy(KoinComponent component, Continuation2 continuation2, Function0 function0) {
        super(0);
        this.component = component;
    }

    @Override
    public final Object invoke() {
        KoinComponent owner = this.component;
        Scope scope = owner instanceof ScopeOwner ? ((ScopeOwner) owner).getScope() : owner.getKoin().provideSharedValue.rootScope;
        return scope.getComponent(ClassHelper.provideSharedValue(ItemRepository.class), null, null);
    }
}
