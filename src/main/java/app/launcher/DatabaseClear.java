/*
 * Koin definition lambda of arity two: given a Scope, it resolves the Database from that scope and
 * returns its dao().
 */
package app.launcher;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import org.koin.core.scope.Scope;
import org.koin.core.parameter.ParametersHolder;
import dralalio.launcher.savesystem.Database;

public final class DatabaseClear extends Lambda implements Function2 {
    public static final DatabaseClear INSTANCE = new DatabaseClear();

    public DatabaseClear() {
        super(2);
    }

    @Override
    public Object invoke(Object o, Object o1) {
        Scope $this$single = (Scope) o;
        ParametersHolder it = (ParametersHolder) o1;
        // A Database definition must be available in this scope for get to succeed.
        return ((Database) $this$single.get(Reflection.getOrCreateKotlinClass(Database.class), null, null)).dao();
    }
}
