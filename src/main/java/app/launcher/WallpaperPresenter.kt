package app.launcher

import android.app.Activity
import android.app.WallpaperColors
import android.content.Intent
import android.graphics.Point
import android.os.IBinder
import android.view.View
import androidx.lifecycle.LiveData
import java.lang.ref.WeakReference

/**
 * The wallpaper and the theme derived from it: its color scheme, the light/dark modes of the
 * background and of the text on the wallpaper, the theme styles of the app's screens, and the
 * wallpaper commands of the home screen. WallpaperThemeController is the implementation.
 */
interface WallpaperPresenter {
    /** Reads the wallpaper colors again (all of them with forceRefresh) and applies any change. */
    suspend fun applyColorsSuspend(forceRefresh: Boolean, iconPacksRefreshed: Boolean, wallpaperColors: WallpaperColors?)

    fun onColorsChanged(forceRefresh: Boolean, iconPacksRefreshed: Boolean = false, wallpaperColors: WallpaperColors? = null)

    fun registerColorsListener()

    fun onWallpaperIntent(intent: Intent, action: String?)

    fun asLiveData(): LiveData<ColorScheme>

    fun colorScheme(): ColorScheme

    fun isMaterialYouEnabled(): Boolean

    fun isBlackAsDarkTheme(): Boolean

    fun isDarkTextEnabled(): Boolean

    fun detailsThemeRes(): Int

    fun extrasThemeRes(): Int

    fun settingsThemeRes(): Int

    /** Summary of the text color mode on the wallpaper. */
    fun getTextColorSummary(): CharSequence

    /** Summary of the background color mode. */
    fun backgroundColorSummary(): CharSequence

    /** Lets the user pick the text color mode. */
    fun updateTextColorMode()

    /** Lets the user pick the background color mode; the activity of ref is the one to update. */
    fun attachActivity(ref: WeakReference<out Activity>)

    fun suggestWallpaperDimensions()

    /** Opens the wallpaper picker, animated from v. */
    fun onSetWallpaperClick(v: View)

    fun sendTapCommand(windowToken: IBinder?, offset: Point)

    fun setWallpaperOffset(b: IBinder?)
}
