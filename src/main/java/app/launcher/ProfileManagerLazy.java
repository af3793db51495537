/*
 * Resolves AppPreferences from Koin, using the component's own scope when it is a
 * KoinScopeComponent and the root scope otherwise. The constructor's qualifier and function
 * arguments are not kept.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class ProfileManagerLazy extends Lambda implements Function0 {

    public final KoinComponent component;

    public ProfileManagerLazy(KoinComponent component, Qualifier continuation2, Function0 function0) {
        super(0);
        this.component = component;
    }

    @Override
    public final Object invoke() {
        KoinComponent owner = this.component;
        Scope scope = owner instanceof KoinScopeComponent ? ((KoinScopeComponent) owner).getScope() : owner.getKoin().getScopeRegistry().getRootScope();
        // Both qualifier and parameters are passed as null, so the unqualified AppPreferences
        // definition is the one returned.
        return scope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null);
    }
}
