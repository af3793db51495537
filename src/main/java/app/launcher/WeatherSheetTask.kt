/*
 * Builds the manual place search sheet and the sheet that offers a found place. The search button
 * hands the typed text to GeocodeSearchTask; ShowResultBlock, given an address and its point,
 * stores the place as fixed only when the user accepts.
 */
package app.launcher

import android.location.Address
import android.view.View
import androidx.core.content.edit
import com.google.android.material.textfield.TextInputEditText
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * The weather location chosen by hand (when the device's location is not allowed): a search
 * field for a place; searching looks it up and offers the place found.
 */
class WeatherSheetTask(
    private val controller: WeatherLocationController,
    private val activityRef: WeakReference<HomeActivity>,
) : (DialogPresenter.DialogBuilder) -> Unit {
    override fun invoke(builder: DialogPresenter.DialogBuilder) {
        // Set by the content binding below and read by the search button; until the view is bound
        // it stays null and a press does nothing.
        var input: TextInputEditText? = null
        builder.setTitleRes(R.string.pref_weather_location)
        val bind: (SheetDialogController, View) -> Unit = { _, view -> input = view.findViewById(R.id.text_input) }
        builder.setContentView(R.layout.dialog_content_weather_location_search, bind)
        builder.setPositiveButtonRes(R.string.weather_location_search) { dialog: SheetDialogController, _: View ->
            val field = input ?: return@setPositiveButtonRes
            // Searching needs a SimpleSheetDialog; with any other controller the press is ignored.
            val host = dialog as? SimpleSheetDialog ?: return@setPositiveButtonRes
            // The activity is wrapped again as an ActivityHost reference; if it is already gone,
            // the new reference holds null too.
            val ref = WeakReference<ActivityHost>(activityRef.get())
            GeocodeSearchTask(null, controller, ref, field, field.text?.toString().orEmpty(), host).execute()
        }
        builder.setNegativeButtonRes(R.string.button_cancel) { }
    }
}

/** Offers the place found for the weather; accepting saves it as a fixed location. */
class ShowResultBlock(
    private val address: Address,
    private val controller: WeatherLocationController,
    private val point: GeoPoint,
    private val activityRef: WeakReference<ActivityHost>,
) : (DialogPresenter.DialogBuilder) -> Unit {
    override fun invoke(builder: DialogPresenter.DialogBuilder) {
        val name = address.formatAddress()
        // When the address can't be formatted, the coordinates serve as the title as well.
        builder.setTitle(name ?: controller.formatCoordinates(point))
        builder.setMessage(controller.formatCoordinates(point), false)
        builder.setPositiveButtonRes(R.string.weather_location_use) {
            // The dynamic flag is cleared before the place is saved; the saved name may be null.
            controller.prefs.edit { putBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", false) }
            controller.saveLocation(point.latitude.toDouble(), point.longitude.toDouble(), name)
        }
        builder.setNegativeButtonRes(R.string.button_cancel) { }
    }
}
