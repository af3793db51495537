/*
 * Applies the choices made in the dark-background sheet. invoke takes the selected ids: 0 to 3
 * pick the mode and -1 turns on the black dark theme. When something changed, it saves both
 * values, updates the controller, applies the mode, and recreates the activity only if the black
 * setting flipped.
 */
package app.launcher

import android.app.Activity
import androidx.core.content.edit
import java.lang.ref.WeakReference
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Stores the background color mode chosen in the sheet (0 automatic, 1 light, 2 dark, 3 hybrid)
 * and the black-dark-theme switch (id -1), applies the night mode and recreates the activity the
 * sheet was shown for when the black theme changed.
 */
class ActivityBindingCallback(
    private val controller: WallpaperThemeController,
    private val activityRef: WeakReference<out Activity>,
    private val previousMode: Int
) : (Collection<Int>) -> Unit, KoinComponent {
    private val prefs: android.content.SharedPreferences by inject()

    override fun invoke(selected: Collection<Int>) {
        // The first selected id in 0..3 wins, and with none the previous mode is kept. For
        // example, {-1, 2} gives mode 2 with black on.
        val mode = selected.firstOrNull { it in 0..3 } ?: previousMode
        val black = -1 in selected
        val blackChanged = black != controller.isBlackAsDarkTheme()
        // When neither value changed, nothing is written or applied.
        if (mode == previousMode && !blackChanged) return
        // Both keys are written in one edit, so they are stored together.
        prefs.edit {
            putInt("dralalio.launcher.key.DARK_BACKGROUND_MODE", mode)
            putBoolean("dralalio.launcher.key.USE_BLACK_AS_DARK_THEME", black)
        }
        // The controller gets the new black flag before the mode is applied.
        controller.useBlackAsDarkTheme = black
        controller.applyDarkBackgroundMode()
        if (blackChanged) {
            // The reference is weak, so a destroyed activity is skipped; a change of mode alone
            // never recreates it.
            activityRef.get()?.recreate()
        }
    }
}
