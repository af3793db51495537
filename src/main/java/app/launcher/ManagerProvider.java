package app.launcher;

/**
 * Supplies the AppPreferences instance for the owner's lazy manager field.
 */
public final class ManagerProvider extends FunctionBase implements Function0 {
    public final KoinComponent owner;

    public ManagerProvider(KoinComponent koinComponent, Continuation continuation, Function0 function0) {
        super(0);
        this.owner = koinComponent;
    }

    @Override
    public final Object invoke() {
        // Resolution happens on the first getManager call; the continuation and function arguments
        // go unused.
        KoinComponent koinComponent = this.owner;
        // Resolve from the owner's own scope if it has one, otherwise from the root scope.
        return (koinComponent instanceof ScopeOwner ? ((ScopeOwner) koinComponent).getScope() : koinComponent.getKoin().scopeRegistry.rootScope).resolve(TypeRefs.forClass(AppPreferences.class), null, null);
    }
}
