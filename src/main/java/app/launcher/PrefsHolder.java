/*
 * Bundles the objects the settings sheets need into one value. Most come from the constructor. The
 * sheet dispatcher and calendar events are fetched from Koin's global container when the holder is
 * made, so Koin must be started first. Several fields are aliases: prefs, preferences and
 * sharedPreferences hold one object, as do stateManager and widgetState, and dispatcher and
 * router.
 */
package app.launcher;

import android.content.SharedPreferences;

import kotlinx.coroutines.CoroutineScope;
import org.koin.java.KoinJavaComponent;

/**
 * What the settings sheets (home widget, calendar, analytics) work with: the home screen, the
 * preferences, the purchase state, the weather location and analytics, and the dispatcher that
 * shows a sheet (also called router).
 */
public final class PrefsHolder {
    public final HomeScreen homeScreen;
    public final CoroutineScope scope;
    public final SharedPreferences prefs;
    /** The same preferences under the other names the sheets use. */
    public final SharedPreferences preferences, sharedPreferences;
    public final AppPreferences appPreferences;
    public final SettingsStore settingsStore;
    public final ItemRepository itemRepository;
    public final PurchaseManager purchaseManager;
    public final StateManager stateManager, widgetState;
    public final WeatherLocationController weatherLocationController;
    public final AnalyticsManager analytics;
    public final SheetDispatcher dispatcher, router;
    /** The calendar events of the home widget. */
    public final CalendarEvents calendarEvents;
    /** The events of the settings sheets (the wellbeing opt-in), run as they come. */
    public final SettingsUpdates updates = new SettingsUpdates();

    public PrefsHolder(HomeScreen homeScreen, CoroutineScope scope, SharedPreferences prefs,
                       AppPreferences appPreferences, SettingsStore settingsStore, ItemRepository itemRepository,
                       PurchaseManager purchaseManager, StateManager stateManager,
                       WeatherLocationController weatherLocationController, AnalyticsManager analytics) {
        this.homeScreen = homeScreen;
        this.scope = scope;
        // One chained assignment gives all three names the same instance, so a write through any
        // of them is seen through the others.
        this.prefs = this.preferences = this.sharedPreferences = prefs;
        this.appPreferences = appPreferences;
        this.settingsStore = settingsStore;
        this.itemRepository = itemRepository;
        this.purchaseManager = purchaseManager;
        this.stateManager = this.widgetState = stateManager;
        this.weatherLocationController = weatherLocationController;
        this.analytics = analytics;
        // KoinJavaComponent.get throws when no SheetDispatcher is defined, so construction fails
        // rather than leaving these fields null.
        this.dispatcher = this.router = KoinJavaComponent.get(SheetDispatcher.class);
        this.calendarEvents = KoinJavaComponent.get(CalendarEvents.class);
    }
}
