package app.launcher;

/**
 * Resolves the {@link ConsentScreen} from the component's scope.
 */
public final class ScopeInitializer extends FunctionBase implements Function0 {

    public final KoinComponent component;

    /**
     * The continuation and function0 arguments are ignored.
     */
    public ScopeInitializer(KoinComponent component, Continuation2 continuation, Function0 function0) {
        super(0);
        this.component = component;
    }
    @Override
    public final Object get() {
        KoinComponent component = this.component;
        // Uses the component's own scope when it is a ScopeOwner, otherwise the root scope; a
        // ConsentScreen must be resolvable there.
        return (component instanceof ScopeOwner ?
                ((ScopeOwner) component).getScope() :
                component.getKoin().scopeRegistry.rootScope)
                .get(Reflection.getOrCreateKotlinClass(ConsentScreen.class), null, null);
    }
}
