package app.launcher;

/**
 * Resolves ShortcutResolver on demand. A component with its own scope uses that scope, and
 * anything else uses the root scope.
 */
public final class ShortcutLazy extends FunctionBase implements ValueProvider {

    public final KoinAware val$shortcutResolver;

    public ShortcutLazy(KoinAware component, Continuation2 qualifier, ValueProvider parameters) {
        super(0);
        this.val$shortcutResolver = component;
    }

    @Override
    public final Object get() {
        final KoinAware component = this.val$shortcutResolver;
        return (component instanceof ScopeOwner ? ((ScopeOwner) component).getScope() : component.getKoin().scopeRegistry.rootScope)
                .get(ClassRefs.of(ShortcutResolver.class), null, null);
    }
}
