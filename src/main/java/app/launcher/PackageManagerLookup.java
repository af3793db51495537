/*
 * Koin-backed factory lambda that resolves the Context from the scope passed as the first argument
 * and returns its PackageManager.
 */
package app.launcher;

import android.content.Context;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.scope.Scope;

public final class PackageManagerLookup extends Lambda implements Function2 {
    public static final PackageManagerLookup INSTANCE = new PackageManagerLookup();

    public PackageManagerLookup() {
        super(2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Resolution takes no qualifier and no parameters; the second invoke argument is ignored.
        Context context = (Context) ((Scope) obj).get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        return context.getPackageManager();
    }
}
