/*
 * Function0 that passes the labelMap factory's context set to setResult, then empties it and
 * returns Unit.
 */
package app.launcher;

import java.util.HashSet;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SetClearAction extends Lambda implements Function0 {

    public final KoinScope koin;

    public SetClearAction(KoinScope scope) {
        super(0);
        this.koin = scope;
    }

    @Override
    public Object invoke() {
        IconClientFactory factory = koin.labelMap;
        factory.setResult((HashSet) factory.context);
        ((HashSet) factory.context).clear();
        return Unit.INSTANCE;
    }
}
