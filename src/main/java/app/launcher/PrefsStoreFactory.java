package app.launcher;

import android.content.SharedPreferences;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.scope.Scope;

public final class PrefsStoreFactory extends Lambda implements Function2 {
    public static final PrefsStoreFactory INSTANCE = new PrefsStoreFactory();

    public PrefsStoreFactory() {
        // The arity of 2 matches the two arguments of invoke.
        super(2);
    }
    @Override
    public Object invoke(Object applicationContext, Object bindingContext) {
        // The first argument must be an InjectionScope; the second is not used.
        Scope scope = (Scope) applicationContext;
        // Each of the six dependencies is resolved from that scope, and their order must match the
        // GlanceController constructor.
        return new GlanceController((AppContext) scope.get(Reflection.getOrCreateKotlinClass(AppContext.class), null, null),
                (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class),
                null, null), (PurchaseManager) scope.get(Reflection.getOrCreateKotlinClass(PurchaseManager.class),
                null, null),
                (SurveyManager) scope.get(Reflection.getOrCreateKotlinClass(SurveyManager.class), null, null),
                (WeatherSource) scope.get(Reflection.getOrCreateKotlinClass(WeatherSource.class), null, null),
                (ConsentScreen) scope.get(Reflection.getOrCreateKotlinClass(ConsentScreen.class),
                null, null));
    }
}
