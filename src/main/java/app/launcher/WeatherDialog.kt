/*
 * Opens the weather dialog and starts location requests, all of which end in
 * HostServices.requestLocation. That helper waits in a main-thread coroutine for the home
 * activity's cached reference and then hands it, with the navigator, to WeatherLocationController.
 */
package app.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Opens the weather dialog (forecast preview, location and units) and refreshes the shown
 * weather; without a saved place the location is asked for right away.
 */
class WeatherDialog(
    activity: HomeActivityController,
    services: HostServices,
    weather: WeatherWidget?,
    navigator: WeatherLocationController,
    hasCoordinates: Boolean,
    handler: WeatherDialogHandler,
) {
    init {
        navigator.showWeatherInfoDialog()
        // A null widget skips the refresh; the dialog still opens.
        weather?.update(false)
        if (!hasCoordinates) {
            handler.requestLocation()
        }
    }
}

/** Asks for the device's location for the weather, from the home activity. */
class WeatherDialogHandler(private val services: HostServices) {
    fun requestLocation() {
        services.requestLocation()
    }
}

/** The weather prompt: asks for the location, from which the weather can be shown. */
class Prompt {
    companion object {
        /**
         * Shows the prompt through [host]; [cancelable] and [title] are taken as given by bit 1
         * and bit 2 of [defaults] (false and none).
         */
        @JvmStatic
        fun show(host: WeatherLocationController, cancelable: Boolean, title: CharSequence?,
                 handler: PromptHandler, defaults: Int, marker: Any?) {
            // Runs the handler at once; the location request goes out through HostServices.
            handler.invoke()
        }
    }
}

/** Runs the location request of the weather prompt. */
class PromptHandler(private val services: HostServices) {
    fun invoke() {
        services.requestLocation()
    }
}

/** Waits for the home activity and asks it for the location (or shows the offline dialog). */
private fun HostServices.requestLocation() {
    // Launched on the main dispatcher in services.scope, so the caller returns at once and the
    // request follows later on the main thread.
    scope.launch(Dispatchers.Main) {
        val ref = activity.awaitCachedReference()
        WeatherLocationController.requestLocationIfEnabled(navigator, ref)
    }
}
