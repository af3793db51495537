package app.launcher;

import android.content.SharedPreferences;

/**
 * Factory that builds a PrefsHolder from ten dependencies resolved out of the given scope.
 */
public final class AppPreferencesFactory extends Lambda implements Function2 {
    public static final AppPreferencesFactory INSTANCE = new AppPreferencesFactory();

    public AppPreferencesFactory() {
        super(2);
    }

    @Override
    public Object create(Object obj, Object obj2) {
        DependencyScope scope = (DependencyScope) obj;
        DefinitionParameters parameters = (DefinitionParameters) obj2;
        // Argument order must match the PrefsHolder constructor; each type must already be
        // registered in the scope or resolution fails here. The definition parameters are not
        // used.
        return new PrefsHolder((HomeScreen) scope.resolve(TypeKeys.of(HomeScreen.class), null, null),
                (WorkScope) scope.resolve(TypeKeys.of(WorkScope.class), null, null),
                (SharedPreferences) scope.resolve(TypeKeys.of(SharedPreferences.class), null, null),
                (AppPreferences) scope.resolve(TypeKeys.of(AppPreferences.class), null, null),
                (SettingsStore) scope.resolve(TypeKeys.of(SettingsStore.class), null, null),
                (ItemRepository) scope.resolve(TypeKeys.of(ItemRepository.class), null, null),
                (PurchaseManager) scope.resolve(TypeKeys.of(PurchaseManager.class), null, null),
                (StateManager) scope.resolve(TypeKeys.of(StateManager.class), null, null),
                (WeatherLocationController) scope.resolve(TypeKeys.of(WeatherLocationController.class), null, null),
                (AnalyticsManager) scope.resolve(TypeKeys.of(AnalyticsManager.class), null, null));
    }
}
