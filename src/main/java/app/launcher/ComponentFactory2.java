/*
 * Builds a ClockTextProvider for Koin: invoke takes the scope and a parameters holder, resolves a
 * Context and a HomeActivityController from the scope by class with no qualifier or parameters,
 * and passes both to the constructor.
 */
package app.launcher;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import org.koin.core.scope.Scope;
import org.koin.core.parameter.ParametersHolder;
import android.content.Context;

public final class ComponentFactory2 extends Lambda implements Function2 {
    /**
     * One shared instance, since the factory keeps no state.
     */
    public static final ComponentFactory2 INSTANCE = new ComponentFactory2();

    public ComponentFactory2() {
        // Arity 2 matches the two arguments invoke receives.
        super(2);
    }

    @Override
    public final Object invoke(Object host, Object scope) {
        Scope componentHost = (Scope) host;
        ParametersHolder viewScope = (ParametersHolder) scope;
        return new ClockTextProvider(
                (Context) componentHost.get(
                        Reflection.getOrCreateKotlinClass(Context.class),
                        null,
                        null
                ),
                (HomeActivityController) componentHost.get(
                        Reflection.getOrCreateKotlinClass(HomeActivityController.class),
                        null,
                        null
                )
        );
    }
}
