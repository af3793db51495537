/*
 * One method, so callers need nothing else of the controller.
 */
package app.launcher

/** The weather settings as the onboarding prompt opens them ([WeatherLocationController]). */
interface WeatherSettings {
    fun showWeatherInfoDialog()
}
