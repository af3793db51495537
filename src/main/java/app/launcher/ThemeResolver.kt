/*
 * Chooses style resources from the wallpaper presenter's state and one stored preference.
 * hasCustomTheme reads the tint switch, and pick chooses the normal or black variant by the
 * black-dark-theme flag. pickFour splits on dark text first and then calls pick, and tint wraps
 * the colour scheme's fallback family index. Every call reads the presenter again, so each result
 * follows its current state.
 */
package app.launcher

import android.content.SharedPreferences
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Picks theme styles for the presenter's current state: whether the screens are tinted after the
 * wallpaper at all, the black variant for the black dark theme, the dark-text variant and the
 * tint family of the wallpaper color.
 */
class ThemeResolver(private val presenter: WallpaperPresenter) : KoinComponent {
    /**
     * Koin injects the preferences lazily, on first access.
     */
    private val prefs: SharedPreferences by inject()

    /** A tint family: 0 indigo, 1 orange, 2 red, 3 purple, 5 light blue, 6 teal, 7 light green, 8 yellow. */
    class Tint(@JvmField val index: Int)

    /** True when the screens are tinted after the wallpaper (the tint setting, on by default). */
    fun hasCustomTheme(): Boolean =
        prefs.getBoolean("dralalio.launcher.key.TINT_ALL_APPS_AND_SEARCH_BACKGROUND", true)

    fun pick(normal: Int, black: Int): Int = if (presenter.isBlackAsDarkTheme()) black else normal

    /**
     * Example: dark text on and black theme off returns darkText, and with both on it returns
     * darkTextBlack.
     */
    fun pickFour(normal: Int, darkText: Int, black: Int, darkTextBlack: Int): Int =
        if (presenter.isDarkTextEnabled()) pick(darkText, darkTextBlack) else pick(normal, black)

    /**
     * A new Tint is built on every call.
     */
    fun tint(): Tint = Tint(presenter.colorScheme().fallbackColorFamily)
}
