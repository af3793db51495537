/*
 * A shared two-argument factory that ignores both its Koin Scope and ParametersHolder arguments
 * and returns a fresh PlaceholderState on every call.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class PairLambda extends Lambda implements Function2 {

    public static final PairLambda instance = new PairLambda();

    public PairLambda() {
        super(2);
    }

    @Override
    public Object invoke(Object first, Object second) {
        Scope host = (Scope) first;
        ParametersHolder scope = (ParametersHolder) second;
        return new PlaceholderState();
    }

}
