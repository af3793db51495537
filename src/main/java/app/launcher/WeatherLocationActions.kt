/*
 * Two suspending button actions of the fixed location dialog; both hold the home activity only
 * through a WeakReference, so the dialog does not keep it alive.
 */
package app.launcher

import android.view.View
import androidx.core.content.edit
import dralalio.launcher.ui.HomeActivity
import java.lang.ref.WeakReference

/**
 * "Fixed location" dialog (WeatherLocationDialog), OK: the current location becomes the weather's
 * fixed place; it is looked up once and not followed afterwards.
 */
class ConfirmFixedLocationAction(
    private val controller: WeatherLocationController,
    private val activityRef: WeakReference<HomeActivity>,
) : suspend (SheetDialogController, View) -> Unit {
    override suspend fun invoke(dialog: SheetDialogController, view: View) {
        // Written before the refresh; edit updates the in-memory preferences at once, so any read
        // of the flag during the refresh already sees false.
        controller.prefs.edit { putBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", false) }
        WeatherLocationController.refreshWeatherForActivity(controller, activityRef, true)
    }
}

/** "Fixed location" dialog, "Choose manually": the place search sheet (WeatherSheetTask). */
class ChooseManuallyAction(
    private val controller: WeatherLocationController,
    private val activityRef: WeakReference<HomeActivity>,
) : suspend (SheetDialogController, View) -> Unit {
    override suspend fun invoke(dialog: SheetDialogController, view: View) {
        // Nothing is saved here; the fixed flag and the place are stored only if a found place is
        // accepted in ShowResultBlock.
        DialogLauncher.show(controller.sheetLauncher, false, null, WeatherSheetTask(controller, activityRef))
    }
}
