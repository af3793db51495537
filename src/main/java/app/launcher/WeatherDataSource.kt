/*
 * Bundles the services a weather widget needs and mirrors one boolean preference into the public
 * enabled field. The field is read at construction and rewritten whenever that key changes, so
 * readers see the stored value without touching preferences.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import java.io.File
import java.time.Clock
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient

/**
 * What a [WeatherWidget] is built from, and whether the weather is switched on
 * (dralalio.launcher.key.WEATHER_ENABLED), kept current.
 */
class WeatherDataSource(
    @JvmField val context: Context,
    @JvmField val preferences: SharedPreferences,
    @JvmField val settingsSource: SettingsSource,
    @JvmField val locationProvider: LocationSource,
    @JvmField val weatherService: WeatherService,
    @JvmField val httpClient: OkHttpClient,
    @JvmField val coroutineScope: CoroutineScope,
    @JvmField val clock: Clock,
    @JvmField val unitFormatter: WeatherLocationController,
    @JvmField val permissionChecker: PermissionManager,
    @JvmField val cache: File,
) : SharedPreferences.OnSharedPreferenceChangeListener {
    @JvmField
    var enabled: Boolean = preferences.getBoolean(KEY, false)

    init {
        // SharedPreferences keeps listeners only weakly, so this object must stay referenced
        // elsewhere for enabled to keep updating.
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Other keys are ignored; the stored value is read again rather than toggled, so repeated
        // notifications are harmless.
        if (key == KEY) {
            enabled = preferences.getBoolean(KEY, false)
        }
    }

    private companion object {
        /**
         * EnableWeatherAction and DisableWeatherAction write this same key, so their changes reach
         * enabled here.
         */
        const val KEY = "dralalio.launcher.key.WEATHER_ENABLED"
    }
}
