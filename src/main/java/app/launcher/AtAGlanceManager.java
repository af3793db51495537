/*
 * Keeps a set of at-a-glance sources (weather, battery, calendar) in step with preferences and the
 * shared permission state, creating or tearing each one down as its switch changes. After any such
 * change, or any callback from a source, it rebuilds an AtAGlanceInfo snapshot and calls refresh
 * on each registered Listener, which then reads glanceInfo. The constructor reads the initial
 * state, builds the sources once through updateWidgets, and only then subscribes to preference
 * changes, so later toggles arrive through onSharedPreferenceChanged.
 */
package app.launcher;

import android.content.SharedPreferences;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class AtAGlanceManager implements
        SettingsSource.Listener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        WeatherWidget.Callback, GlanceController {

    public final Host host;
    public final SharedPreferences preferences;
    public final SettingsSource settingsSource;
    public final UsageStatsWidget usageStatsWidget;
    public final WeatherDataSource weatherDataSource;
    public final CalendarOptions calendarOptions;
    
    /**
     * Mirrors the CALENDAR_OPEN_DIRECTLY preference; it is read in the constructor and re-read
     * whenever that key changes.
     */
    public boolean calendarOpenDirectly;
    /**
     * Iterated by notifyListeners. Because ArrayList is fail-fast, a listener must not add or
     * remove listeners from inside refresh.
     */
    public final List<Listener> listeners;
    /**
     * Replaced as a whole on every notify and never mutated, so readers can hold a reference to
     * it.
     */
    public AtAGlanceInfo glanceInfo;
    
    /**
     * A null field means that source is disabled. updateWidgets keeps each field non-null exactly
     * when its enabled flag is true.
     */
    public WeatherWidget weatherWidget;
    public BatteryReceiver batteryReceiver;
    public CalendarWidget calendarWidget;

    public AtAGlanceManager(Host host, 
            SharedPreferences preferences, 
            SettingsSource settingsSource, 
            UsageStatsWidget usageStatsWidget, 
            WeatherDataSource weatherDataSource, 
            CalendarOptions calendarOptions) {
        this.host = host;
        this.preferences = preferences;
        this.settingsSource = settingsSource;
        this.usageStatsWidget = usageStatsWidget;
        this.weatherDataSource = weatherDataSource;
        this.calendarOptions = calendarOptions;
        
        // Starts as an all-null snapshot so listeners that read before the first notify get empty
        // fields rather than a null reference.
        this.glanceInfo = new AtAGlanceInfo(null, null, null, null);
        this.calendarOpenDirectly = preferences.getBoolean("dralalio.launcher.key.CALENDAR_OPEN_DIRECTLY", false);
        this.listeners = new ArrayList<>();
        
        SettingsSource.addListener(settingsSource, this, false, 2);
        updateWidgets();
        // Subscribing after updateWidgets means no preference callback can run before the initial
        // widgets exist.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPromotionRequested() {
        // All three source callbacks funnel into notifyListeners, which re-reads every source, so
        // which callback fired makes no difference to the result.
        notifyListeners();
    }

    @Override
    public void onWeatherUpdated(WeatherUpdate data) {
        notifyListeners();
    }

    @Override
    public void refreshBattery() {
        notifyListeners();
    }

    public final void refreshWeather() {
        HostServices phone = host.services;
        WeatherWidget weather = this.weatherWidget;
        
        // The dialog branch needs bit value 2 of the host flags to be clear. When the bit is set,
        // the prompt is shown regardless of coordinates.
        boolean isLocationAvailable = phone.flags.isSet(2L);
        boolean hasCoords = phone.locationSettings.hasCoordinates();
        
        // Example: with the bit clear, no coordinates and an existing weather widget, the dialog
        // opens. With the bit clear, no coordinates and no widget, the prompt is shown instead.
        if (!isLocationAvailable && (hasCoords || weather != null)) {
            new WeatherDialog(phone.activity, phone, weather,
                    phone.navigator, hasCoords, new WeatherDialogHandler(phone));
        } else {
            Prompt.Companion.show(phone.promptHost,
                    false, null, new PromptHandler(phone), 2, null);
        }
    }

    public final void updateWidgets() {
        // Without permissions, all three sources are treated as disabled whatever their
        // preferences say.
        boolean permissionsGranted = this.settingsSource.currentState().permissionsGranted;
        boolean weatherEnabled = preferences.getBoolean("dralalio.launcher.key.WEATHER_ENABLED", false) && permissionsGranted;
        boolean batteryEnabled = preferences.getBoolean("dralalio.launcher.key.SHOW_BATTERY", false) && permissionsGranted;
        boolean calendarEnabled = preferences.getBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", false) && permissionsGranted;

        UsageStatsWidget usage = this.usageStatsWidget;
        // The usage-stats reload runs on every call and does not set changed, so on its own it
        // never triggers a notify.
        if (usage.preferences.getBoolean("dralalio.launcher.key.USAGE_STATS_WIDGET_ENABLED", false)
                && usage.usageAccess.isGranted()) {
            usage.statsLoader.reload();
        }

        boolean changed = false;
        // The branch runs only when the wanted state differs from whether the widget exists.
        // Example: enabled with a null widget creates it, while enabled with an existing widget
        // leaves it untouched.
        if (weatherEnabled != (this.weatherWidget != null)) {
            if (weatherEnabled) {
                WeatherDataSource source = this.weatherDataSource;
                this.weatherWidget = new WeatherWidget(
                    source.context, 
                    source.preferences, 
                    source.settingsSource, 
                    source.locationProvider, 
                    source.weatherService, 
                    source.httpClient, 
                    source.coroutineScope, 
                    source.clock, 
                    source.unitFormatter, 
                    source.permissionChecker,
                    source.cache);
                // Routes weather updates back to onWeatherUpdated.
                this.weatherWidget.callback = this;
            } else {
                WeatherWidget w = this.weatherWidget;
                if (w != null) {
                    // The update job is cancelled before stopUpdates and before the listeners are
                    // removed, so no further update can start from it.
                    Job updater = w.updateTask;
                    if (updater != null) {
                        updater.cancel(null);
                    }
                    w.stopUpdates();
                    w.locationSource.removeListener(w);
                    w.preferences.unregisterOnSharedPreferenceChangeListener(w);
                }
                this.weatherWidget = null;
            }
            changed = true;
        }

        if (batteryEnabled != (this.batteryReceiver != null)) {
            if (batteryEnabled) {
                this.batteryReceiver = new BatteryReceiver(this);
            } else {
                BatteryReceiver br = this.batteryReceiver;
                if (br != null) {
                    // Cancels the receiver's coroutine scope first. The system receiver is
                    // unregistered only if registered is set, and the flag is then cleared so a
                    // second teardown skips it.
                    CoroutineScopeKt.cancel(br.scope, null);
                    br.lifecycleCallbacks.receivers.remove(br);
                    if (br.registered) {
                        br.context.unregisterReceiver(br);
                        br.registered = false;
                    }
                }
                this.batteryReceiver = null;
            }
            changed = true;
        }

        if (calendarEnabled != (this.calendarWidget != null)) {
            if (calendarEnabled) {
                // The widget receives this manager and the host.
                this.calendarWidget = new CalendarWidget(this, this.host);
            } else {
                CalendarWidget cw = this.calendarWidget;
                if (cw != null) {
                    // Undoes the registrations held through cw.preferences: the settings listener,
                    // the weatherWidget listener, the calendar-source observer and the permission
                    // callback.
                    cw.preferences.settings.unregisterOnSharedPreferenceChangeListener(cw);
                    cw.preferences.weatherWidget.listeners.remove(cw);
                    cw.preferences.calendarSource().removeObserver(cw);
                    cw.preferences.batteryReceiver.removeCallback(PermissionRequest.GRANT_CALENDAR_PERMISSION, cw);
                    if (cw.registered) {
                        cw.preferences.preferences.unregisterReceiver(cw);
                        cw.registered = false;
                    }
                }
                this.calendarWidget = null;
            }
            changed = true;
        }

        // A single notify covers any number of sources toggled in one call.
        if (changed) {
            notifyListeners();
        }
    }

    public final void notifyListeners() {
        // Disabled sources contribute null. usageStats is always null in snapshots built here.
        this.glanceInfo = new AtAGlanceInfo(
                this.weatherWidget == null ? null : this.weatherWidget.weatherInfo, 
                this.batteryReceiver == null ? null : this.batteryReceiver.latestStatus, 
                this.calendarWidget == null ? null : this.calendarWidget.nextEvent, 
                null);
        for (Listener listener : this.listeners) {
            listener.refresh();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A null key carries no setting name, so it is ignored.
        if (key == null) return;
        switch (key) {
            case "dralalio.launcher.key.USAGE_STATS_WIDGET_ENABLED":
            case "dralalio.launcher.key.CALENDAR_EVENTS_ENABLED":
            case "dralalio.launcher.key.SHOW_BATTERY":
            case "dralalio.launcher.key.WEATHER_ENABLED":
                // Any of the four switches triggers a full re-check, which toggles only the
                // sources whose state actually changed.
                updateWidgets();
                break;
            case "dralalio.launcher.key.CALENDAR_OPEN_DIRECTLY":
                this.calendarOpenDirectly = prefs.getBoolean("dralalio.launcher.key.CALENDAR_OPEN_DIRECTLY", true);
                break;
        }
    }

    public interface Listener {
        void refresh();
    }

    /**
     * Immutable value holding the latest data from each source. Any field may be null when its
     * source is disabled or has no data yet.
     */
    public static final class AtAGlanceInfo {
        public final WeatherInfo weather;
        public final BatteryReceiver.BatteryStatus battery;
        public final CalendarEvent calendarEvent;
        public final UsageStatsInfo usageStats;

        public AtAGlanceInfo(WeatherInfo w, BatteryReceiver.BatteryStatus b, CalendarEvent c, UsageStatsInfo u) {
            this.weather = w;
            this.battery = b;
            this.calendarEvent = c;
            this.usageStats = u;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            // instanceof also rejects null.
            if (!(other instanceof AtAGlanceInfo)) return false;
            AtAGlanceInfo that = (AtAGlanceInfo) other;
            if (!Objects.equals(this.weather, that.weather)) return false;
            if (!Objects.equals(this.battery, that.battery)) return false;
            if (!Objects.equals(this.calendarEvent, that.calendarEvent)) return false;
            if (!Objects.equals(this.usageStats, that.usageStats)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the fields with multiplier 31, counting null as 0. For example, an all-null
            // snapshot hashes to 0.
            int result = weather == null ? 0 : weather.hashCode();
            result = result * 31 + (battery == null ? 0 : battery.hashCode());
            result = result * 31 + (calendarEvent == null ? 0 : calendarEvent.hashCode());
            result = result * 31 + (usageStats == null ? 0 : usageStats.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return TextHelpers.builderOf("AtAGlanceInfo(weather=").append(weather).append(", battery=").append(battery).append(", calendarEvent=").append(calendarEvent).append(", usageStats=").append(usageStats).append(')').toString();
        }
    }
}
