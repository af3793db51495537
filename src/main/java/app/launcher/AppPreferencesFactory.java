/*
 * Builds a PrefsHolder from a Koin scope as a two-argument function. The first argument is cast to
 * the Scope and the second to the ParametersHolder. Ten dependencies are then resolved from that
 * scope by Kotlin class, with no qualifier and no parameters, and passed to the PrefsHolder
 * constructor in a fixed order. One shared INSTANCE serves every call.
 */
package app.launcher;

import android.content.SharedPreferences;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.CoroutineScope;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class AppPreferencesFactory extends Lambda implements Function2 {
    public static final AppPreferencesFactory INSTANCE = new AppPreferencesFactory();

    public AppPreferencesFactory() {
        // Arity 2 matches the two arguments that invoke expects: the scope first, the parameters
        // second.
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Scope scope = (Scope) obj;
        ParametersHolder parameters = (ParametersHolder) obj2;
        // The argument order must match the PrefsHolder constructor. If any type has no definition
        // in the scope, Koin throws out of invoke and no PrefsHolder is built.
        return new PrefsHolder((HomeScreen) scope.get(Reflection.getOrCreateKotlinClass(HomeScreen.class), null, null),
                (CoroutineScope) scope.get(Reflection.getOrCreateKotlinClass(CoroutineScope.class), null, null),
                (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null),
                (AppPreferences) scope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
                (SettingsStore) scope.get(Reflection.getOrCreateKotlinClass(SettingsStore.class), null, null),
                (ItemRepository) scope.get(Reflection.getOrCreateKotlinClass(ItemRepository.class), null, null),
                (PurchaseManager) scope.get(Reflection.getOrCreateKotlinClass(PurchaseManager.class), null, null),
                (StateManager) scope.get(Reflection.getOrCreateKotlinClass(StateManager.class), null, null),
                (WeatherLocationController) scope.get(Reflection.getOrCreateKotlinClass(WeatherLocationController.class), null, null),
                (AnalyticsManager) scope.get(Reflection.getOrCreateKotlinClass(AnalyticsManager.class), null, null));
    }
}
