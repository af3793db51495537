/*
 * Keeps the weather feature's location and unit settings in SharedPreferences and turns weather
 * condition data into display values. A location fix comes from requestCurrentLocation, which
 * first checks the device location settings. When those settings fail, it may show the system
 * resolution dialog through awaitResolution and the shared activity-result listener list;
 * otherwise it falls back to the last known fix if a fresh one times out. resolveLocation then
 * reverse geocodes the fix off the main thread, and saveLocationPrefs stores the coordinates,
 * place name and a timestamp. The companion maps condition ids to categories, icons and
 * rain-chance text, and its two static entry points launch the location flow in an activity's
 * lifecycle scope.
 */
package app.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import dralalio.launcher.R
import dralalio.launcher.backend.model.common.WeatherCondition
import dralalio.launcher.util.SwitchCaseException
import dralalio.launcher.ui.HomeActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Manages weather location and unit preferences: saving/loading location from
 * SharedPreferences, requesting GPS location with Google Play Services resolution,
 * reverse geocoding via [android.location.Geocoder], and formatting weather forecast data
 * with unit conversion. Also implements [ContextBinding.LocaleListener] to clear the weather
 * language preference on OS locale changes.
 */
class WeatherLocationController(
    @JvmField val context: Context,
    @JvmField val prefs: SharedPreferences,
    contextBinding: ContextBinding,
    private val registry: ActionDispatcher,
    private val networkMonitor: HttpClient,
    private val weatherService: PurchaseManager,
    private val dialogManager: OnboardingController2,
    @JvmField val sheetLauncher: DialogLauncher,
    @JvmField val activityResultRegistry: HomeActivityController,
    @JvmField val clockFormatter: DeviceInfo,
) : ContextBinding.LocaleListener, WeatherSettings {

    /**
     * Registration happens at construction, so locale broadcasts routed through this binding reach
     * onLocaleChanged.
     */
    init {
        contextBinding.localeListeners.add(this)
    }

    /**
     * Coordinates are stored as floats, with -1 as the unset marker. If either axis reads -1 the
     * result is null, so a saved coordinate exactly equal to -1 on either axis also reads as no
     * location. clearSavedLocation writes this marker.
     */
    fun getSavedLocation(): GeoPoint? {
        val latitude = prefs.getFloat("dralalio.launcher.key.WEATHER_LOCATION_LAT", -1f)
        val longitude = prefs.getFloat("dralalio.launcher.key.WEATHER_LOCATION_LONG", -1f)
        return if (latitude != -1f && longitude != -1f) GeoPoint(latitude, longitude) else null
    }

    fun hasCoordinates(): Boolean = getSavedLocation() != null

    /**
     * Defaults to false when the preference has never been written.
     */
    fun isLocationDynamic(): Boolean = prefs.getBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", false)

    /** Whether the weather follows the device's location (the dynamic location is on). */
    fun isLocationEnabled(): Boolean = isLocationDynamic()

    /**
     * Returns a fixed sample of thirteen conditions, each with time 0, rather than live data.
     * Temperatures are held in Celsius and converted only when metric units are off, then rounded
     * by formatTemperature and paired with an icon. For example, the 18° entry with id 803 and
     * icon "04dn" ends in 'n' and gets the night broken-clouds drawable.
     */
    fun getForecast(): List<ConditionResult> {
        // temp is expected in C
        val forecastCelsius = listOf(
            28f to WeatherCondition(800, "clear sky", "01d"),
            12f to WeatherCondition(501, "moderate rain", "10d"),
            12f to WeatherCondition(771, "squalls", "50d"),
            22f to WeatherCondition(800, "clear sky", "01n"),
            26f to WeatherCondition(802, "few clouds", "03d"),
            -2f to WeatherCondition(601, "snow", "13d"),
            17f to WeatherCondition(301, "drizzle", "09d"),
            10f to WeatherCondition(801, "few clouds", "02n"),
            32f to WeatherCondition(211, "thunderstorm", "11n"),
            18f to WeatherCondition(803, "overcast clouds", "04dn"),
            0f to WeatherCondition(611, "sleet", "13d"),
            3f to WeatherCondition(741, "fog", "50d"),
            16f to WeatherCondition(522, "heavy intensity shower rain", "09d"),
        )
        val metric = usesMetricUnits()
        return forecastCelsius.map { (celsius, condition) ->
            val temp = if (metric) celsius else UnitConverter.celsiusToFahrenheitValue(celsius)
            ConditionResult(
                time = 0L,
                temperature = formatTemperature(temp),
                icon = getIcon(condition),
            )
        }
    }

    /**
     * The stored preference wins. When it is absent, the country of the default locale decides:
     * US, LR and MM give imperial units and every other country code gives metric.
     */
    fun usesMetricUnits(): Boolean = prefs.getBoolean(
        "dralalio.launcher.key.USE_METRIC_UNITS",
        Locale.getDefault().country !in arrayOf("US", "LR", "MM"),
    )

    /**
     * True only when the user preference is on and the service state also reports enabled; either
     * one being off hides weather.
     */
    fun isWeatherAvailable(): Boolean = prefs.getBoolean("dralalio.launcher.key.WEATHER_ENABLED", false) &&
        weatherService.getState().enabled

    /**
     * Ignores every broadcast action except ACTION_LOCALE_CHANGED. When AppLocaleSupport reports
     * the new locale as unsupported, it does nothing and the stored weather language stays in
     * place.
     */
    override fun onLocaleChanged(intent: Intent?, action: String?) {
        if (action != Intent.ACTION_LOCALE_CHANGED) {
            return
        }

        if (AppLocaleSupport().isSupported()) {
            // reload all labels for the new locale
            AppDataReinitializer(AppDataReinitializer.ReinitType.ALL_LABELS, true)

            // drop the weather language chosen for the previous locale
            with(prefs.edit()) {
                remove("dralalio.launcher.key.WEATHER_LANGUAGE")
                apply()
            }
        }
    }

    override fun showWeatherInfoDialog() {
        // The sheet's message is the forecast hint, a learn-more link, a blank line and an italic
        // attribution; it is followed by an enable/disable button and custom content.
        sheetLauncher.launch {
            setTitleRes(R.string.pref_weather)
            cancelable = true
            val message = SpannableStringBuilder().apply {
                append(context.getString(R.string.weather_forecast_hint))
                append(' ')

                appendLink(
                    context = context,
                    textResId = R.string.button_learn_more,
                    linkSpan = LinkSpan(
                        context,
                        "https://help.weatherapp.example/article/105-weather-widget",
                    ),
                )

                // Two line breaks leave one blank line between the link and the attribution.
                appendLine()
                appendLine()
                // The italic StyleSpan covers only the attribution text appended here, not the
                // hint or the link.
                append(
                    context.getString(
                        R.string.powered_by_company,
                        context.getString(R.string.open_weather),
                    ),
                    StyleSpan(Typeface.ITALIC),
                    0,
                )
            }
            setMessage(message, true)
            // Availability is sampled once when the sheet is built, and the button and the content
            // binder both receive this same snapshot.
            val isWeatherEnabled = isWeatherAvailable()
            setEnableDisableButton(
                weatherService,
                isWeatherEnabled,
                onEnable = EnableWeatherAction(this@WeatherLocationController),
                onDisable = DisableWeatherAction(this@WeatherLocationController),
            )
            setContentView(R.layout.weather_dialog_content, WeatherClockBinder(isWeatherEnabled, this@WeatherLocationController) as Function2<SheetDialogController, android.view.View, Unit>)
        }
    }

    /**
     * The pattern prints at least two integer digits and exactly two fraction digits, with the
     * decimal separator swapped for a degree sign, so the fraction is hundredths of a degree, not
     * minutes. For example, -33.8688 and 151.2093 give "33°87'S 151°21'E". Zero counts as N or E.
     */
    fun formatCoordinates(point: GeoPoint): String {
        val latitude = point.latitude
        val longitude = point.longitude
        val latChar = if (latitude >= 0) "N" else "S"
        val lngChar = if (longitude >= 0) "E" else "W"
        val df = DecimalFormat("00.00")
        df.decimalFormatSymbols = df.decimalFormatSymbols.apply { decimalSeparator = '°' }
        val absLat = df.format(abs(latitude.toDouble()))
        val absLng = df.format(abs(longitude.toDouble()))
        return "$absLat'$latChar $absLng'$lngChar"
    }

    /**
     * Geocoding runs on the IO dispatcher because Geocoder.getFromLocation blocks. A failed or
     * empty lookup still saves the coordinates, with a null place name.
     */
    suspend fun resolveAndSaveLocation(latitude: Double, longitude: Double) {
        val address = withContext(Dispatchers.IO) {
            reverseGeocode(latitude, longitude)?.formatAddress()
        }
        saveLocation(latitude, longitude, address)
    }

    suspend fun resolveLocation(location: Location) {
        resolveAndSaveLocation(location.latitude, location.longitude)
    }

    /**
     * Writes the -1 marker that getSavedLocation treats as unset, clears the place name and still
     * refreshes the timestamp.
     */
    fun clearSavedLocation() {
        saveLocationPrefs(-1f, -1f, null)
    }

    /**
     * Coordinates are narrowed to Float for storage, which keeps about seven significant digits.
     */
    fun saveLocation(latitude: Double, longitude: Double, placeName: String?) {
        saveLocationPrefs(latitude.toFloat(), longitude.toFloat(), placeName)
    }

    /**
     * All four keys go through one editor so they are applied together. apply() updates the
     * in-memory preferences at once and writes to disk in the background.
     */
    private fun saveLocationPrefs(latitude: Float, longitude: Float, placeName: String?) {
        with(prefs.edit()) {
            putString("dralalio.launcher.key.WEATHER_LOCATION_NAME", placeName)
            putFloat("dralalio.launcher.key.WEATHER_LOCATION_LAT", latitude)
            putFloat("dralalio.launcher.key.WEATHER_LOCATION_LONG", longitude)
            putLong("dralalio.launcher.key.WEATHER_LOCATION_TIMESTAMP", System.currentTimeMillis())
            apply()
        }
    }

    /**
     * Returns one fix or null. Null comes back when the activity is gone, when the settings check
     * fails with a non-resolvable error, or when resolution is not allowed or does not succeed. It
     * also comes back when both the fresh request and the last-known lookup yield nothing.
     */
    suspend fun requestCurrentLocation(
        ref: WeakReference<HomeActivity>,
        allowResolution: Boolean,
    ): Location? {
        val client = ref.get()?.let { FusedLocationProviderClient(it) } ?: return null
        // Asks for one balanced-power update that waits for an accurate fix; the same request
        // drives both the settings check and the location request.
        val request = LocationRequest().apply {
            setWaitForAccurateLocation(true)
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            numUpdates = 1
        }
        val settingsRequestBuilder = LocationSettingsRequest.Builder().addLocationRequest(request)

        // null when the location settings are satisfied
        val settingsError = suspendCoroutine<Exception?> { continuation ->
            val activity = ref.get()
            // A collected activity is reported as a non-resolvable error, which makes the method
            // return null below.
            if (activity == null) {
                continuation.resume(NullPointerException())
            } else {
                // Success resumes with null, meaning the settings are satisfied; a failure resumes
                // with the exception so it can be checked for resolvability.
                SettingsClient(activity).checkLocationSettings(settingsRequestBuilder.build())
                    .addOnSuccessListener { continuation.resume(null) }
                    .addOnFailureListener(activity) { continuation.resume(it) }
            }
        }

        if (settingsError == null) {
            // The fresh fix gets 16 seconds. On timeout, withTimeoutOrNull yields null and the
            // code falls through to the last known location.
            val location = withTimeoutOrNull(16000L) { client.awaitLocation(request) }
            if (location != null) {
                return location
            }

            // request last location value instead
            val lastLocation = suspendCoroutine<Location?> { continuation ->
                try {
                    // Missing location permission throws SecurityException here; both that and a
                    // task failure resolve to null rather than an error.
                    client.lastLocation
                        .addOnSuccessListener { continuation.resume(it) }
                        .addOnFailureListener { continuation.resume(null) }
                } catch (e: SecurityException) {
                    continuation.resume(null)
                }
            }
            return lastLocation
        }

        // Only a ResolvableApiException can show the system settings dialog, and only when the
        // caller allowed it.
        if (settingsError !is ResolvableApiException || !allowResolution) {
            return null
        }
        // The retry passes allowResolution as false, so one call shows the dialog at most once and
        // cannot loop.
        if (!awaitResolution(ref, settingsError)) {
            return null
        }
        // try requesting again
        return requestCurrentLocation(ref, false)
    }

    /**
     * @return whether to retry
     */
    private suspend fun awaitResolution(
        ref: WeakReference<HomeActivity>,
        resolutionException: ResolvableApiException,
    ): Boolean = suspendCancellableCoroutine {
        // Suspends until the resolution dialog's activity result arrives. The listener joins the
        // shared result list before the dialog starts, so the result is not missed. A collected
        // activity yields false without showing anything.
        val activity = ref.get()
        if (activity == null) {
            it.resume(false)
        } else {
            val listener = ResolutionResultListener(it)
            val listeners = activityResultRegistry.activityResultListeners
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
            // If the coroutine is cancelled, for example when its lifecycle scope ends, the
            // listener is taken out of the shared list again.
            it.invokeOnCancellation(ResolutionListenerRemover(listener))

            // ResolutionResultListener compares incoming results against this request code to
            // decide the outcome.
            resolutionException.startResolutionForResult(activity, LOCATION_RESOLUTION_ACTIVITY_CODE)
        }
    }

    /**
     * Returns the first of at most one match, or null when no Geocoder is present, the list is
     * empty or the lookup throws. The call blocks, which is why resolveAndSaveLocation runs it on
     * the IO dispatcher.
     */
    fun reverseGeocode(latitude: Double, longitude: Double): Address? {
        if (Geocoder.isPresent()) {
            val geocoder = Geocoder(context, Locale.getDefault())
            try {
                return geocoder.getFromLocation(latitude, longitude, 1).firstOrNull()
            } catch (e: Exception) {
                // ignore
            }
        }
        return null
    }

    /**
     * Carries an activity result back into awaitResolution's continuation.
     */
    private inner class ResolutionResultListener(
        private val continuation: CancellableContinuation<Boolean>,
    ) : HomeActivityController.ActivityResultListener {
        override fun onActivityResult(
            activity: Activity,
            requestCode: Int,
            resultCode: Int,
            data: Intent?,
        ): Boolean {
            val resolved = requestCode == LOCATION_RESOLUTION_ACTIVITY_CODE

            // Removes itself before resuming, so this listener handles one result and resumes the
            // continuation once; it returns the same flag it resumed with.
            activityResultRegistry.activityResultListeners.remove(this)
            continuation.resume(resolved)

            return resolved
        }
    }

    /**
     * Serves as the continuation's cancellation handler and only detaches the listener from the
     * shared list.
     */
    private inner class ResolutionListenerRemover(
        private val listener: ResolutionResultListener,
    ) : (Throwable?) -> Unit {
        override fun invoke(cause: Throwable?) {
            activityResultRegistry.activityResultListeners.remove(listener)
        }
    }

    companion object {
        /**
         * Passed to startResolutionForResult and matched in ResolutionResultListener.
         */
        private const val LOCATION_RESOLUTION_ACTIVITY_CODE = 5403

        // weather condition code groups
        private val thunderstormRange = 200..299
        private val drizzleRange = 300..399
        private val rainRange = 500..599
        private val snowRange = 600..699
        private val atmosphereRange = 700..799
        /**
         * Starts at 801, so 800 is matched separately in toCategory and getIcon.
         */
        private val cloudsRange = 801..809

        private val lightRainCodes = arrayOf(500, 520)
        private val moderateRainCodes = arrayOf(501, 521, 531)
        private val heavyRainCodes = arrayOf(502, 522)
        /**
         * Lies inside snowRange, so both when blocks test it before snowRange.
         */
        private val sleetRange = 611..622
        /**
         * These ids lie inside atmosphereRange, so getIcon tests them first to give them the windy
         * icon.
         */
        private val windyCodes = arrayOf(771, 781)
        private val cloudyCodes = arrayOf(802, 803)

        /**
         * Branches are tried top to bottom, so their order settles overlaps. Id 511 is caught
         * before rainRange and gives 3, sleet ids such as 611 give 4 before snowRange, and 771
         * falls into atmosphereRange and gives 1. An id outside every branch throws
         * SwitchCaseException, which formatRainChance passes on.
         */
        fun toCategory(condition: WeatherCondition): Int {
            return when (condition.id) {
                in thunderstormRange -> 5
                in drizzleRange -> 2
                511 -> 3
                in rainRange -> 2
                in sleetRange -> 4
                in snowRange -> 3
                in atmosphereRange -> 1
                800 -> 1
                in cloudsRange -> 1
                else -> throw SwitchCaseException("Unhandled weather ${condition.id} with icon ${condition.icon}")
            }
        }

        /**
         * Order matters as in toCategory: drizzle and light-rain codes match first, 511 gets the
         * snow icon before the generic rain case, and windy codes come before atmosphereRange. For
         * ids 800 to 803 the icon's last character picks day ('d') or night ('n'), and any other
         * character throws. Ids 804 to 809 get the plain cloudy icon.
         */
        fun getIcon(condition: WeatherCondition): Int {
            return when {
                condition.id in thunderstormRange -> R.drawable.ic_weather_thunderstorm
                condition.id in drizzleRange || condition.id in lightRainCodes -> R.drawable.ic_weather_rain_light
                condition.id in moderateRainCodes -> R.drawable.ic_weather_rain_moderate
                condition.id in heavyRainCodes -> R.drawable.ic_weather_rain_heavy
                condition.id == 511 -> R.drawable.ic_weather_snow
                condition.id in rainRange -> R.drawable.ic_weather_rain_moderate
                condition.id in sleetRange -> R.drawable.ic_weather_sleet
                condition.id in snowRange -> R.drawable.ic_weather_snow
                condition.id in windyCodes -> R.drawable.ic_weather_windy
                condition.id in atmosphereRange -> R.drawable.ic_weather_fog
                condition.id == 800 -> when (condition.icon.last()) {
                    'd' -> R.drawable.ic_weather_clear
                    'n' -> R.drawable.ic_weather_clear_night
                    else -> throw SwitchCaseException("Invalid icon type ${condition.icon}")
                }
                condition.id == 801 -> when (condition.icon.last()) {
                    'd' -> R.drawable.ic_weather_few_clouds
                    'n' -> R.drawable.ic_weather_few_clouds_night
                    else -> throw SwitchCaseException("Invalid icon type ${condition.icon}")
                }
                condition.id in cloudyCodes -> when (condition.icon.last()) {
                    'd' -> R.drawable.ic_weather_broken_clouds
                    'n' -> R.drawable.ic_weather_broken_clouds_night
                    else -> throw SwitchCaseException("Invalid icon type ${condition.icon}")
                }
                condition.id in cloudsRange -> R.drawable.ic_weather_cloudy
                else -> throw SwitchCaseException("Unhandled weather ${condition.id} with icon ${condition.icon}")
            }
        }

        /**
         * The rain chance is forced visible whenever the condition's category is anything but 1; a
         * null condition never forces it.
         */
        fun formatRainChance(precipitationProbability: Float, condition: WeatherCondition?): String? =
            formatRainPercent(
                precipitationProbability,
                forceShow = condition?.let { c -> toCategory(c) != 1 } ?: false,
            )

        /**
         * roundToInt rounds halves up, so 12.5 shows "13°" and -2.5 shows "-2°"; no unit letter is
         * added.
         */
        fun formatTemperature(temp: Float): String = "${temp.roundToInt()}°"

        /**
         * Treats the input as a fraction and turns it into whole-ten percentages: 0.27 becomes
         * 30%, while 0.23 becomes 20% and is hidden unless forced. Because results are multiples
         * of ten, the 25 threshold hides 0, 10 and 20.
         */
        private fun formatRainPercent(chanceOfRain: Float, forceShow: Boolean): String? {
            // round per 10
            val rounded = (chanceOfRain * 10).roundToInt() * 10

            // don't show chance below 25 unless the forecast predicts presence of rain
            return if (rounded < 25 && !forceShow) null else "$rounded%"
        }

        /**
         * Runs in the activity's lifecycle scope, so the request is cancelled with that scope.
         * force decides whether the settings-resolution dialog may be shown, and a null fix saves
         * nothing.
         */
        @JvmStatic
        fun refreshWeatherForActivity(controller: WeatherLocationController, ref: WeakReference<HomeActivity>, force: Boolean) {
            val activity = ref.get() ?: return
            activity.lifecycleScope.launch {
                controller.requestCurrentLocation(ref, force)?.let { controller.resolveLocation(it) }
            }
        }

        /**
         * When offline, it shows NoConnectionDialog and requests nothing. Otherwise, unless the
         * activity is gone or finishing, it requests a fix with resolution allowed and saves it.
         * It does not read the dynamic-location preference.
         */
        @JvmStatic
        fun requestLocationIfEnabled(controller: WeatherLocationController, ref: WeakReference<HomeActivity>) {
            if (!controller.networkMonitor.isConnected) {
                controller.sheetLauncher.launch(content = NoConnectionDialog)
            } else run {
                // return@run leaves only the run block, but since that block is the last
                // statement, a finishing activity also ends the call.
                ref.get()?.takeUnless { it.isFinishing } ?: return@run
                val activity = ref.get() ?: return
                activity.lifecycleScope.launch {
                    controller.requestCurrentLocation(ref, true)?.let { controller.resolveLocation(it) }
                }
            }
        }
    }
}
