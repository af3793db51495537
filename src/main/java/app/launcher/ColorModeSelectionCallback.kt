/*
 * Takes the first valid mode from the sheet's selection, stores it in the preferences and then
 * applies it through the controller.
 */
package app.launcher

import androidx.core.content.edit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Stores the text color mode chosen in the sheet (0 automatic, 1 light, 2 dark) and applies it. */
class ColorModeSelectionCallback(
    private val controller: WallpaperThemeController,
    private val previousMode: Int
) : (Collection<Int>) -> Unit, KoinComponent {
    private val prefs: android.content.SharedPreferences by inject()

    override fun invoke(selected: Collection<Int>) {
        // A selection with no value in 0..2 ends without any change; for [5, 2], mode 2 is chosen.
        val mode = selected.firstOrNull { it in 0..2 } ?: return
        // Choosing the current mode again writes nothing and applies nothing.
        if (mode == previousMode) return
        prefs.edit { putInt("dralalio.launcher.key.DARK_TEXT_MODE", mode) }
        controller.setDarkTextMode(mode)
    }
}
