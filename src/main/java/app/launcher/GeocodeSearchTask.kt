/*
 * Resolves a place for a weather location dialog. With no given point it geocodes the typed query
 * on the IO dispatcher, and otherwise it reverse-geocodes the point through the controller. A
 * found address is shown in a sheet opened via DialogLauncher. Only the query path sets or clears
 * the input field's error. execute suspends while the lookup runs off the main thread, so it must
 * be called from a coroutine.
 */
package app.launcher

import android.location.Address
import android.location.Geocoder
import dralalio.launcher.R
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.Locale

// looks up the entered query, or the given location when there is one, and shows the found address
class GeocodeSearchTask(
    private val location: GeoPoint?, private val viewModel: WeatherLocationController,
    private val activityRef: WeakReference<ActivityHost>,
    private val input: TextInputEditText, private val query: String,
    private val resourceHost: SimpleSheetDialog,
) {

    private fun showAddress(address: Address, point: GeoPoint) {
        DialogLauncher.showSheet(
                viewModel.sheetLauncher, false,
                null, ShowResultBlock(address, viewModel, point, activityRef))
    }

    private fun showResults(list: List<Address>?) {
        // The error is picked in order. An empty query gives no-results, a null list (lookup
        // threw) gives a network error if a geocoder exists and unknown otherwise, and an empty
        // list gives no-results. Any other case gives null, which clears the error.
        val error = when {
            query.isEmpty() -> R.string.dialog_weather_location_no_results
            list == null -> when {
                Geocoder.isPresent() -> R.string.error_no_network
                else -> R.string.error_unknown
            }
            list.isEmpty() -> R.string.dialog_weather_location_no_results
            else -> null
        }

        // update view depending on the response received
        input.error = error?.let { resourceHost.sharedState.getText(it) }
        if (list != null && list.isNotEmpty()) {
            // Only the first of up to three filtered results is shown.
            val address = list.first()

            val point = GeoPoint(address.latitude.toFloat(),
                    address.longitude.toFloat())
            showAddress(address, point)
        }
    }

    suspend fun execute() {
        if (location == null) {
            val result = withContext(Dispatchers.IO) {
                val geocoder = Geocoder(viewModel.context, Locale.getDefault())
                try {
                    // keep only results with coordinates and a printable address
                    geocoder.getFromLocationName(query, 3).filter { address ->
                        address.hasLatitude() && address.hasLongitude() &&
                                !CommonUtils.formatAddress(address).isNullOrEmpty()
                    }
                } catch (e: Exception) {
                    // Any failure becomes null, so showResults reports it as a network or unknown
                    // error.
                    CommonUtils.logException(e)
                    null
                }
            }
            showResults(result)
        } else {
            val result = withContext(Dispatchers.IO) {
                viewModel.reverseGeocode(location.latitude.toDouble(), location.longitude.toDouble())
            }
            // A null reverse result leaves the view unchanged and sets no error.
            if (result != null) showAddress(result, location)
        }
    }
}
