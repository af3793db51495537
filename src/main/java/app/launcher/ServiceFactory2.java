/*
 * Shared two-argument function that builds a LockScreenManager from a Koin Scope. It casts the
 * first argument to the scope, ignores the second, and resolves seven dependencies from that scope
 * by class with no qualifier or parameters. Every lookup goes through the scope, so each type must
 * be resolvable there when the function runs, or Koin fails the call.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import dralalio.launcher.savesystem.Database;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.CoroutineScope;
import org.koin.core.scope.Scope;

public final class ServiceFactory2 extends Lambda implements Function2 {
    public static final ServiceFactory2 INSTANCE = new ServiceFactory2();

    public ServiceFactory2() {
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Scope componentHost = (Scope) obj;
        // The first constructor argument is looked up under the HomeScreen class and cast to
        // CoroutineScope. Whatever the scope provides for HomeScreen must therefore also be a
        // coroutine scope, or the cast throws ClassCastException.
        return new LockScreenManager((CoroutineScope) componentHost.get(Reflection.getOrCreateKotlinClass(HomeScreen.class), null, null), (Context) componentHost.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (SharedPreferences) componentHost.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null), (Database) componentHost.get(Reflection.getOrCreateKotlinClass(Database.class), null, null), (PurchaseManager) componentHost.get(Reflection.getOrCreateKotlinClass(PurchaseManager.class), null, null), (MainPager) componentHost.get(Reflection.getOrCreateKotlinClass(MainPager.class), null, null), (DialogLauncher) componentHost.get(Reflection.getOrCreateKotlinClass(DialogLauncher.class), null, null));
    }
}
