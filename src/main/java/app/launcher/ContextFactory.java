/*
 * Koin definition lambda that builds a ContextService from the Android Context found in the given
 * Scope; the second argument is ignored.
 */
package app.launcher;

import android.content.Context;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.scope.Scope;

public final class ContextFactory extends Lambda implements Function2 {
    public static final ContextFactory INSTANCE = new ContextFactory();

    public ContextFactory() {
        super(2);
    }

    @Override // app.launcher.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        Scope scope = (Scope) obj;
        // Looks up Context with no qualifier or parameters, then casts it.
        return new ContextService((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
