package app.launcher;

import android.content.SharedPreferences;

/**
 * Supplies SharedPreferences for the owner's lazy field.
 */
public final class SharedPrefsProvider extends FunctionBase implements Function0 {
    public final KoinComponent owner;

    public SharedPrefsProvider(KoinComponent koinComponent, Continuation continuation, Function0 function0) {
        super(0);
        this.owner = koinComponent;
    }

    @Override
    public final Object invoke() {
        // Resolution runs on the first lazy access, not when the provider is built; the
        // continuation and function arguments are ignored.
        KoinComponent koinComponent = this.owner;
        // Resolve from the owner's own scope if it has one, otherwise from the root scope.
        return (koinComponent instanceof ScopeOwner ? ((ScopeOwner) koinComponent).getScope() : koinComponent.getKoin().scopeRegistry.rootScope).resolve(TypeRefs.forClass(SharedPreferences.class), null, null);
    }
}
