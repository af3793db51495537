package app.launcher;

import android.content.SharedPreferences;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Resolves UserProfiles, from the component's own scope when it owns one, otherwise from
 * the root scope.
 */
public final class PreferencesProvider extends Lambda implements Function0 {
    public final KoinComponent koinComponent;

    public PreferencesProvider(KoinComponent koinComponent, Qualifier continuation, Function0 function0) {
        super(0);
        this.koinComponent = koinComponent;
    }

    @Override
    public final Object invoke() {
        KoinComponent koinComponent = this.koinComponent;

        return (koinComponent instanceof KoinScopeComponent ? ((KoinScopeComponent) koinComponent).getScope() : koinComponent.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(UserProfiles.class), null, null);
    }

    /**
     * Resolves SharedPreferences for the owner, using the owner's own scope when it has one and the
     * root scope otherwise.
     */
    public final Object sharedPreferences() {
        KoinComponent owner = this.koinComponent;
        Scope scope = owner instanceof KoinScopeComponent ? ((KoinScopeComponent) owner).getScope() : owner.getKoin().getScopeRegistry().getRootScope();

        return scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null);
    }
}
