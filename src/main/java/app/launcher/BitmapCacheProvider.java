package app.launcher;

/**
 * Resolves IconShapeManager, from the component's own scope when it owns one, otherwise from the
 * root scope.
 */
public final class BitmapCacheProvider extends FunctionBase implements Function0 {
    public final KoinComponent koinComponent;

    public BitmapCacheProvider(KoinComponent koinComponent, Continuation2 continuation, Function0 function0) {
        super(0);
        this.koinComponent = koinComponent;
    }

    @Override
    public final Object invoke() {
        KoinComponent koinComponent = this.koinComponent;

        return (koinComponent instanceof ScopeOwner ? ((ScopeOwner) koinComponent).getScope() : koinComponent.getKoin().scopeRegistry.rootScope).get(ReflectionHelper.kotlinClassOf(IconShapeManager.class), null, null);
    }
}
