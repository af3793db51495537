package app.launcher;

/**
 * Supplies the shared ItemState that sticky and non-sticky items publish into.
 */
public final class StateProvider extends FunctionBase implements Function0 {
    public final KoinComponent owner;

    public StateProvider(KoinComponent koinComponent, Continuation continuation, Function0 function0) {
        super(0);
        this.owner = koinComponent;
    }

    @Override
    public final Object invoke() {
        // Resolution happens on the first getState call; the continuation and function arguments
        // go unused.
        KoinComponent koinComponent = this.owner;
        // Resolve from the owner's own scope if it has one, otherwise from the root scope.
        return (koinComponent instanceof ScopeOwner ? ((ScopeOwner) koinComponent).getScope() : koinComponent.getKoin().scopeRegistry.rootScope).resolve(TypeRefs.forClass(ItemState.class), null, null);
    }
}
