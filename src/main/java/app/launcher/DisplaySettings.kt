/*
 * Reads the home layout settings. The clock/widget swap is read from SharedPreferences on every
 * access and defaults to false. The clock order is a fixed −1. fab() builds its config from
 * AppPreferences. DisplaySettingsListener gives observers two callbacks with empty defaults.
 */
package app.launcher

import android.content.SharedPreferences

/**
 * How the home list lays out its top rows and the floating button, read from the preferences.
 */
class DisplaySettings(private val preferences: SharedPreferences, private val feeds: AppPreferences) {
    /** The home widget takes the place of the clock. */
    val swapClockWithWidget: Boolean
        get() = preferences.getBoolean(KEY_SWAP_CLOCK_WITH_WIDGET, false)

    /** Order of the clock and calendar row among the top rows: above the widget (order 0). */
    val clockOrder: Int = -1

    /**
     * Returns a new FabConfig on every call.
     */
    fun fab(): FabConfig = FabConfig(feeds)

    companion object {
        const val KEY_SWAP_CLOCK_WITH_WIDGET = "dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET"
    }
}

/** Told when the display settings or the colors change. */
interface DisplaySettingsListener {
    /**
     * Both callbacks have empty bodies, so a listener overrides only the one it needs.
     */
    fun onDisplaySettingsChanged(displaySettings: DisplaySettings) {}

    fun onColorsChanged(colors: ColorScheme, dark: Boolean) {}
}
