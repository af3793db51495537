/*
 * Kotlin zero-argument function used as a lazy initializer. Each invoke resolves FontProvider from
 * the Koin scope of the stored component.
 */
package app.launcher;

import android.content.ComponentCallbacks;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.core.qualifier.Qualifier;

public final class ServiceLookup extends Lambda implements Function0 {
    public final ComponentCallbacks $this_inject;

    /**
     * The qualifier and parameter-function arguments are not stored, so lookups always pass null
     * for both.
     */
    public ServiceLookup(ComponentCallbacks qnw, Qualifier rw, Function0 vfw) {
        super(0);
        this.$this_inject = qnw;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks qnw = this.$this_inject;
        return AndroidKoinScopeExtKt.getKoinScope(qnw).get(Reflection.getOrCreateKotlinClass(FontProvider.class), null, null);
    }
}
