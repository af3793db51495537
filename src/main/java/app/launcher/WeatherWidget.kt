/*
 * Keeps the weather line current with a single coroutine loop. update cancels any running loop,
 * runs CacheDeleter first when forced, and starts refreshLoop on the main dispatcher. Each pass
 * reads the cache, fetches anew when the place, the units or the age call for it, publishes the
 * current condition and sleeps until the next change. The preference and location listeners
 * registered in init lead back to update, so a settings change restarts the loop with force.
 * Fetches run on the IO dispatcher and write the cache file that the next pass reads.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import dralalio.launcher.backend.model.common.WeatherForecast
import java.io.File
import java.io.IOException
import java.time.Clock
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject

/** The weather loader's other name: the cache and fetch steps take it as their receiver. */
typealias WeatherLoader = WeatherWidget

/**
 * The weather line of the at-a-glance header. Finds the place (the saved one, or the device's
 * location when the automatic location is on), fetches its forecast from the weather service
 * (kept for up to 12 hours in cacheDir/weather2), and publishes the current condition to
 * [callback]. It refreshes when the shown condition is due to change, hourly for a new forecast,
 * and when the location or unit settings change.
 */
class WeatherWidget(
    @JvmField val context: Context,
    @JvmField val preferences: SharedPreferences,
    @JvmField val settingsSource: SettingsSource,
    @JvmField val locationSource: LocationSource,
    @JvmField val weatherService: WeatherService,
    @JvmField val httpClient: OkHttpClient,
    @JvmField val scope: CoroutineScope,
    @JvmField val clock: Clock,
    @JvmField val locationController: WeatherLocationController,
    @JvmField val permissionManager: PermissionManager,
    @JvmField val cache: File,
) : SharedPreferences.OnSharedPreferenceChangeListener, LocationSource.Listener {

    interface Callback {
        fun onWeatherUpdated(data: WeatherUpdate)
    }

    @JvmField
    var callback: Callback? = null

    /** The pending update (a fetch, or the wait for the next refresh). */
    @JvmField
    var updateTask: Job? = null

    @JvmField
    var weather: Weather? = null

    /** The condition shown now, or null while nothing is known. */
    @JvmField
    var weatherInfo: ConditionResult? = null

    /**
     * The running loop; it is cancelled before a new one starts, so two loops never publish side
     * by side.
     */
    private var job: Job? = null

    /**
     * The listeners are registered before the first load, and that load uses the cache (force is
     * false).
     */
    init {
        preferences.registerOnSharedPreferenceChangeListener(this)
        locationSource.addListener(this)
        update(false)
    }

    /** Loads the weather (from the cache unless [force]) and schedules the next refresh. */
    fun update(force: Boolean) {
        job?.cancel()
        // The weather is published on the main thread, where the header's listeners update views.
        val newJob = scope.launch(Dispatchers.Main) {
            if (force) {
                CacheDeleter(this@WeatherWidget)
            }
            refreshLoop()
        }
        job = newJob
        // Both fields hold the same job, so stopUpdates and later updates cancel whichever is
        // running.
        updateTask = newJob
    }

    /** Cancels the pending update; nothing is refreshed until [update] runs again. */
    fun stopUpdates() {
        job?.cancel()
        job = null
        updateTask = null
    }

    private suspend fun refreshLoop() {
        while (true) {
            val location = currentLocation()
            var current = CacheReader(this)
            val metric = locationController.usesMetricUnits()
            val now = clock.millis()
            // A fetch needs a known place and one of four things: no cached weather, different
            // units, a cached place 0.01 degrees or more away, or weather over an hour old. For
            // example, a forecast fetched at 10:00 and read at 11:05 is fetched again.
            if (location != null && (current == null || current.metric != metric ||
                        !current.location.isNear(location) || now - current.fetchTime > REFRESH_INTERVAL)) {
                // A failed fetch keeps the older cached weather instead of showing nothing.
                current = fetchWithRetries(location) ?: current
            }
            // Without a place nothing is shown, even when a cache exists.
            if (location == null) {
                current = null
            }
            val info = publish(current)
            // Wake up when the shown condition changes or a new forecast is due, whichever is
            // first; without weather, retry later.
            val nextChange = info?.time ?: Long.MAX_VALUE
            // Example: weather fetched at 10:00 and a condition that changes at 10:40 give a
            // wake-up at 10:40 when read at 10:05. With no weather the loop tries again 15 minutes
            // later. MIN_INTERVAL keeps every sleep at least a minute long, so a time already past
            // can't spin the loop.
            val nextFetch = if (current != null) current.fetchTime + REFRESH_INTERVAL else now + RETRY_INTERVAL
            val wakeUp = minOf(nextChange, nextFetch).coerceAtLeast(now + MIN_INTERVAL)
            // The clock is read again because publishing took time; a delay of zero or less
            // returns at once.
            delay(wakeUp - clock.millis())
        }
    }

    /**
     * There are at most three attempts. I/O failures wait 5 s, then 10 s, then 15 s, so the last
     * failure also waits 15 s before the method returns null.
     */
    private suspend fun fetchWithRetries(location: GeoPoint): Weather? {
        for (attempt in 0 until MAX_ATTEMPTS) {
            try {
                return FetchWeatherCoroutine(this, location, attempt)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that update and stopUpdates can stop the loop in the
                // middle of a fetch.
                throw e
            } catch (e: IOException) {
                delay(RETRY_DELAY * (attempt + 1))
            } catch (e: JSONException) {
                // A malformed response is reported and not retried.
                report(e)
                return null
            }
        }
        return null
    }

    /** The place to show the weather for, or null when none is known. */
    private suspend fun currentLocation(): GeoPoint? {
        // With the automatic location on, the last known fix wins; when there is no fix, or
        // LocationEnabledCheck gives null, the saved place is used.
        if (locationController.isLocationDynamic()) {
            val fix = LocationEnabledCheck(context, this)?.lastKnownLocation()
            if (fix != null) {
                return GeoPoint(fix.latitude.toFloat(), fix.longitude.toFloat())
            }
        }
        return locationController.getSavedLocation()
    }

    /** Fetches the forecast for this place from the weather service and caches it. */
    suspend fun GeoPoint.fetchWeather(): Weather {
        val point = this
        val metric = locationController.usesMetricUnits()
        // The language preference, when set, overrides the device language.
        val language = preferences.getString("dralalio.launcher.key.WEATHER_LANGUAGE", null)
            ?: Locale.getDefault().language
        return withContext(Dispatchers.IO) {
            val body = weatherService.fetch(point, metric, language)
            // The body is parsed before anything is written, so an unparseable response throws and
            // leaves the old cache in place.
            val forecast = WeatherForecast.parse(body)
            val entry = JSONObject()
                .put("lat", point.latitude.toDouble())
                .put("lon", point.longitude.toDouble())
                .put("metric", metric)
                .put("forecast", JSONObject(body))
            cache.parentFile?.mkdirs()
            cache.writeText(entry.toString())
            Weather(forecast, cache.lastModified(), point, metric)
        }
    }

    /** Reads the cache file's text written by [fetchWeather]; null when it is not a forecast. */
    fun parseCache(text: String, lastModified: Long): Weather? {
        val json = JSONObject(text)
        val forecast = WeatherForecast.parse(json.getJSONObject("forecast").toString())
        val point = GeoPoint(json.getDouble("lat").toFloat(), json.getDouble("lon").toFloat())
        // An entry without a metric flag counts as metric; missing lat, lon or forecast make the
        // JSON getters throw.
        return Weather(forecast, lastModified, point, json.optBoolean("metric", true))
    }

    /**
     * The callback fires only when the condition differs from the last one published, so a new
     * forecast with the same condition causes no redraw; weather is replaced on every pass. A
     * timeline that throws is reported and treated as unknown.
     */
    private fun publish(current: Weather?): ConditionResult? {
        val now = clock.millis()
        val info = current?.let {
            try {
                WeatherTimeline(it.forecast, now, false).getNextChange(now)
            } catch (e: RuntimeException) {
                report(e)
                null
            }
        }
        weather = current
        if (info != weatherInfo) {
            weatherInfo = info
            callback?.onWeatherUpdated(WeatherUpdate(current, info))
        }
        return info
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Each of these keys changes what the cached forecast means (place, units, language,
        // service address), so each one restarts the loop with force.
        when (key) {
            "dralalio.launcher.key.WEATHER_LOCATION_LAT",
            "dralalio.launcher.key.WEATHER_LOCATION_LONG",
            "dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC",
            "dralalio.launcher.key.USE_METRIC_UNITS",
            "dralalio.launcher.key.WEATHER_LANGUAGE",
            WeatherService.KEY_URL -> update(true)
        }
    }

    override fun onLocationChanged(location: Location) {
        // A moved device saves its new place (which refreshes through the preference change).
        if (!locationController.isLocationDynamic()) return
        val point = GeoPoint(location.latitude.toFloat(), location.longitude.toFloat())
        if (locationController.getSavedLocation()?.isNear(point) == true) return
        // Saving runs in the scope without waiting; the resulting preference change is what
        // restarts the loop.
        scope.launch { locationController.resolveLocation(location) }
    }

    /**
     * Both differences must be under 0.01 degrees: (52.500, 13.400) and (52.505, 13.409) are near,
     * while (52.500, 13.400) and (52.511, 13.400) are not.
     */
    private fun GeoPoint.isNear(other: GeoPoint): Boolean =
        abs(latitude - other.latitude) < 0.01f && abs(longitude - other.longitude) < 0.01f

    companion object {
        /**
         * All times are in milliseconds: an hour between fetches, 15 minutes between tries without
         * weather, at least a minute between passes, and 5 s per retry step.
         */
        private const val REFRESH_INTERVAL = 60 * 60 * 1000L
        private const val RETRY_INTERVAL = 15 * 60 * 1000L
        private const val MIN_INTERVAL = 60 * 1000L
        private const val RETRY_DELAY = 5000L
        private const val MAX_ATTEMPTS = 3
    }
}

/** What changed in the weather: the forecast and the condition shown now. */
data class WeatherUpdate(val weather: Weather?, val info: ConditionResult?)
