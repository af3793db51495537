/*
 * Koin definition lambda that takes the Scope it is called with, resolves the Database registered
 * there and returns that database's sharedDefault() object.
 */
package app.launcher;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import org.koin.core.scope.Scope;
import org.koin.core.parameter.ParametersHolder;
import dralalio.launcher.savesystem.Database;

public final class DatabaseGetterFunction extends Lambda implements Function2 {
    public static final DatabaseGetterFunction INSTANCE = new DatabaseGetterFunction();

    public DatabaseGetterFunction() {
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Scope getter = (Scope) obj;
        ParametersHolder it = (ParametersHolder) obj2;
        // The ParametersHolder argument is ignored, and get is called with no qualifier and no
        // parameters, so the scope's default Database binding is used.
        return ((Database) getter.get(Reflection.getOrCreateKotlinClass(Database.class), null, null)).sharedDefault();
    }
}
