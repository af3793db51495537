/*
 * Koin definition lambda that builds an AppCategoryResolver from the Context in the calling scope;
 * the parameters argument is cast but unused. The shared instance is the static koin field.
 */
package app.launcher;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import org.koin.core.scope.Scope;
import org.koin.core.parameter.ParametersHolder;
import android.content.Context;

public final class ContextWrapperFactory extends Lambda implements Function2 {

    public static final ContextWrapperFactory koin = new ContextWrapperFactory();

    public ContextWrapperFactory() {
        // Arity 2 matches the scope and parameters arguments of Function2.
        super(2);
    }

    @Override
    public Object invoke(Object o, Object o2) {
        Scope host = (Scope) o;
        ParametersHolder parameters = (ParametersHolder) o2;
        return new AppCategoryResolver((Context) host.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
