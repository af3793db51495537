package app.launcher;

/**
 * Supplies the PaddingView whose listener list items join and leave.
 */
public final class RegistryProvider extends FunctionBase implements Function0 {
    public final KoinComponent owner;

    public RegistryProvider(KoinComponent koinComponent, Continuation continuation, Function0 function0) {
        super(0);
        this.owner = koinComponent;
    }

    @Override
    public final Object invoke() {
        // Resolution happens on the first getRegistry call; the continuation and function
        // arguments go unused.
        KoinComponent koinComponent = this.owner;
        // Resolve from the owner's own scope if it has one, otherwise from the root scope.
        return (koinComponent instanceof ScopeOwner ? ((ScopeOwner) koinComponent).getScope() : koinComponent.getKoin().scopeRegistry.rootScope).resolve(TypeRefs.forClass(PaddingView.class), null, null);
    }
}
