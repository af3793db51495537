/*
 * Supplies Android SharedPreferences from the Koin graph for its owner. It is evaluated lazily
 * through the prefs property of SwipeableListItem.
 */
package app.launcher;

import org.koin.core.qualifier.Qualifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import android.content.SharedPreferences;

public final class SharedPrefsProvider extends Lambda implements Function0 {
    public final KoinComponent owner;

    public SharedPrefsProvider(KoinComponent koinComponent, Qualifier continuation, Function0 function0) {
        super(0);
        this.owner = koinComponent;
    }

    /**
     * Koin's get throws when no definition matches instead of returning null. A missing
     * SharedPreferences binding therefore fails at first access to getPrefs.
     */
    @Override
    public final Object invoke() {
        KoinComponent koinComponent = this.owner;
        // Resolve from the owner's own scope if it has one, otherwise from the root scope.
        return (koinComponent instanceof KoinScopeComponent ? ((KoinScopeComponent) koinComponent).getScope() : koinComponent.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null);
    }
}
