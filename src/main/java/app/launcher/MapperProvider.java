package app.launcher;

/**
 * Supplies the NotificationDotsController used to rebuild notifiable entries.
 */
public final class MapperProvider extends FunctionBase implements Function0 {
    public final KoinComponent owner;

    public MapperProvider(KoinComponent koinComponent, Continuation continuation, Function0 function0) {
        super(0);
        this.owner = koinComponent;
    }

    @Override
    public final Object invoke() {
        // Resolution happens on the first getMapper call; the continuation and function arguments
        // go unused.
        KoinComponent koinComponent = this.owner;
        // Resolve from the owner's own scope if it has one, otherwise from the root scope.
        return (koinComponent instanceof ScopeOwner ? ((ScopeOwner) koinComponent).getScope() : koinComponent.getKoin().scopeRegistry.rootScope).resolve(TypeRefs.forClass(NotificationDotsController.class), null, null);
    }
}
