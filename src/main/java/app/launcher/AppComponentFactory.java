/*
 * Builds a WallpaperThemeController for a Koin definition. It is invoked with a Koin Scope as its
 * first argument, looks up seven dependencies from that scope by Kotlin class with no qualifier
 * and no parameters, and passes them to the constructor in order.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.CoroutineScope;
import org.koin.core.scope.Scope;

public final class AppComponentFactory extends Lambda implements Function2 {

    public static final AppComponentFactory INSTANCE = new AppComponentFactory();

    public AppComponentFactory() {
        // Arity 2 tells the Kotlin Lambda base how many arguments invoke takes.
        super(2);
    }

    @Override
    public Object invoke(Object host, Object scope) {
        // Every lookup goes to the same host scope. Each cast must match the type the scope
        // returns, or the call throws a ClassCastException when the definition is resolved.
        return new WallpaperThemeController(
                (CoroutineScope)((Scope)host).get(Reflection.getOrCreateKotlinClass(CoroutineScope.class), null, null),
                (Context)((Scope)host).get(Reflection.getOrCreateKotlinClass(Context.class), null, null),
                (SharedPreferences)((Scope)host).get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null),
                (HomeActivityController)((Scope)host).get(Reflection.getOrCreateKotlinClass(HomeActivityController.class), null, null),
                (ThemeDispatcher)((Scope)host).get(Reflection.getOrCreateKotlinClass(ThemeDispatcher.class), null, null),
                (ColorCallback)((Scope)host) .get(Reflection.getOrCreateKotlinClass(ColorCallback.class), null, null),
                (ContextBinding)((Scope)host) .get(Reflection.getOrCreateKotlinClass(ContextBinding.class), null, null));
    }
}
