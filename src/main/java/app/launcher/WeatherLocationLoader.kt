/*
 * Looks up the device's current location, saves it with a readable name, and shows that name in a
 * dialog in place of a loading animation. WeatherLocationLoader runs as the dialog's suspend
 * action: it asks the controller for a fix, reverse-geocodes it on the IO dispatcher, saves the
 * result, then swaps the animation for text. The formatter below supplies a coordinate fallback
 * when no address is found.
 */
package app.launcher

import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.core.content.edit
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import com.airbnb.lottie.LottieAnimationView
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class WeatherLocationLoader(
    private val model: WeatherLocationController,
    private val contextRef: WeakReference<HomeActivity>,
    private val isDynamic: Boolean
) : SuspendAction<RequestState> {
    override suspend fun RequestState.invoke(view: View) {
        // The dialog (the receiver) has a model of its own; this one is the location controller.
        val model = this@WeatherLocationLoader.model
        val animation = view.findViewById<LottieAnimationView>(R.id.animation_view)
        val headerText = view.findViewById<TextView>(R.id.header_text_view)

        val result = model.requestCurrentLocation(contextRef, true)

        // With no fix, nothing is saved and the dynamic preference is left unchanged, so both
        // address and name end up null and the error string is shown.
        val address = if (result != null) {
            // Store the dynamic preference.
            model.prefs.edit { putBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", isDynamic) }

            withContext(Dispatchers.IO) { model.reverseGeocode(result.latitude, result.longitude) }
                .also {
                    // A failed geocode still saves the raw coordinates, with a null name.
                    if (it != null) model.saveLocation(it.latitude, it.longitude, it.formatAddress())
                    else model.saveLocation(result.latitude, result.longitude, null)
                }
        } else null

        val addressName = address?.formatAddress() ?: result?.formatLatLng()

        delay(600)

        // Replace animation with the location.
        animation.fadeOut(250).awaitEnd()
        animation.visibility = View.GONE
        animation.cancelAnimation()
        headerText.text = addressName ?: sharedState.getText(R.string.error_unknown)
        headerText.fadeIn(300).awaitEnd()

        delay(2000)

        // Runs only after the text has been visible for two seconds.
        dispatchUpdate()
    }

}

// Formats coordinates with a degree sign in place of the decimal separator, e.g. 48°12'N 16°22'E.
private fun Location.formatLatLng(): String {
    val lat = latitude.toFloat()
    val lng = longitude.toFloat()
    val latHemisphere = if (lat >= 0f) "N" else "S"
    val lngHemisphere = if (lng >= 0f) "E" else "W"
    // This pattern forces two integer digits and rounds to two fraction digits, so a latitude of
    // -5.5 becomes 05°50'S.
    val format = DecimalFormat("00.00")
    val symbols = format.decimalFormatSymbols
    symbols.decimalSeparator = '\u00b0'
    format.decimalFormatSymbols = symbols
    return format.format(abs(lat)) + "'" + latHemisphere + " " + format.format(abs(lng)) + "'" + lngHemisphere
}
