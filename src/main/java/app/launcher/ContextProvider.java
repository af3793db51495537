package app.launcher;

import android.content.Context;

/**
 * Supplies the Android Context for the owner's lazy context field.
 */
public final class ContextProvider extends FunctionBase implements Function0 {
    public final KoinComponent owner;

    public ContextProvider(KoinComponent koinComponent, Continuation continuation, Function0 function0) {
        super(0);
        this.owner = koinComponent;
    }

    @Override
    public final Object invoke() {
        // Resolution happens on the first getContext call, not at construction; the continuation
        // and function arguments go unused.
        KoinComponent koinComponent = this.owner;
        // Resolve from the owner's own scope if it has one, otherwise from the root scope.
        return (koinComponent instanceof ScopeOwner ? ((ScopeOwner) koinComponent).getScope() : koinComponent.getKoin().scopeRegistry.rootScope).resolve(TypeRefs.forClass(Context.class), null, null);
    }
}
