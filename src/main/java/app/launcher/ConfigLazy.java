package app.launcher;

/**
 * Resolves IconShapeManager on demand. A component with its own scope uses that scope, and
 * anything else uses the root scope.
 */
public final class ConfigLazy extends FunctionBase implements ValueProvider {

    public final KoinAware val$iconShape;

    public ConfigLazy(KoinAware component, Continuation2 qualifier, ValueProvider parameters) {
        super(0);
        this.val$iconShape = component;
    }

    @Override
    public final Object get() {
        final KoinAware component = this.val$iconShape;
        return (component instanceof ScopeOwner ? ((ScopeOwner) component).getScope() : component.getKoin().scopeRegistry.rootScope)
                .get(ClassRefs.of(IconShapeManager.class), null, null);
    }
}
