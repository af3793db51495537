/*
 * Koin definition that builds an AtAGlanceManager by resolving each constructor argument from the
 * scope passed as the first argument; the second argument is not used.
 */
package app.launcher;

import android.content.SharedPreferences;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.scope.Scope;

public final class PrefsStoreFactory extends Lambda implements Function2 {
    /**
     * A single shared instance is enough because the factory holds no state.
     */
    public static final PrefsStoreFactory INSTANCE = new PrefsStoreFactory();

    public PrefsStoreFactory() {
        // The arity of 2 matches the two arguments of invoke.
        super(2);
    }
    @Override
    public Object invoke(Object applicationContext, Object bindingContext) {
        // Koin passes its Scope first, so the cast holds whenever Koin calls this factory.
        Scope scope = (Scope) applicationContext;
        // Each of the six dependencies is resolved from that scope, and their order must match the
        // AtAGlanceManager constructor.
        return new AtAGlanceManager((Host) scope.get(Reflection.getOrCreateKotlinClass(Host.class), null, null),
                (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class),
                null, null), (SettingsSource) scope.get(Reflection.getOrCreateKotlinClass(SettingsSource.class),
                null, null),
                (UsageStatsWidget) scope.get(Reflection.getOrCreateKotlinClass(UsageStatsWidget.class), null, null),
                (WeatherDataSource) scope.get(Reflection.getOrCreateKotlinClass(WeatherDataSource.class), null, null),
                (CalendarOptions) scope.get(Reflection.getOrCreateKotlinClass(CalendarOptions.class),
                null, null));
    }
}
