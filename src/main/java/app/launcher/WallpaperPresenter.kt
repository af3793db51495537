/*
 * Declares the wallpaper theming contract and supplies default methods that route to it or to
 * objects fetched from Koin. Color changes enter through onColorsChanged or refresh and are
 * published as ColorScheme values through asLiveData, which changes simply returns. The defaults
 * collectUpdates, hideKeyboard and applyWallpaperShift resolve HomeActivityController or the
 * Context from Koin on every call, so they work only once those are registered there.
 */
package app.launcher

import android.app.Activity
import android.app.WallpaperColors
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.LiveData
import dralalio.launcher.ui.HomeActivity
import java.lang.ref.WeakReference
import org.koin.java.KoinJavaComponent

/**
 * The wallpaper and the theme derived from it: its color scheme, the light/dark modes of the
 * background and of the text on the wallpaper, the theme styles of the app's screens, and the
 * wallpaper commands of the home screen. WallpaperThemeController is the implementation.
 */
interface WallpaperPresenter {
    /** Reads the wallpaper colors again (all of them with forceRefresh) and applies any change. */
    suspend fun applyColorsSuspend(forceRefresh: Boolean, iconPacksRefreshed: Boolean, wallpaperColors: WallpaperColors?)

    /**
     * Only forceRefresh is required; the colors listener passes false, false and the new colors,
     * while refresh leaves wallpaperColors null.
     */
    fun onColorsChanged(forceRefresh: Boolean, iconPacksRefreshed: Boolean = false, wallpaperColors: WallpaperColors? = null)

    fun registerColorsListener()

    fun onWallpaperIntent(intent: Intent, action: String?)

    fun asLiveData(): LiveData<ColorScheme>

    /**
     * The current scheme, without waiting for the next LiveData update.
     */
    fun colorScheme(): ColorScheme

    fun isMaterialYouEnabled(): Boolean

    fun isBlackAsDarkTheme(): Boolean

    fun isDarkTextEnabled(): Boolean

    /**
     * Theme resources for the details, extras and settings screens; theme returns the extras one.
     */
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

    /** The same tap on the wallpaper under the name the home list's tiles use. */
    fun setTokenPoint(windowToken: IBinder, point: Point) = sendTapCommand(windowToken, point)

    /**
     * Takes the window token, which is null while the view is detached, as applyWallpaperShift can
     * pass.
     */
    fun setWallpaperOffset(b: IBinder?)

    /** The theme style of the home activity: its colors on the wallpaper. */
    val theme: Int
        get() = extrasThemeRes()

    /** The wallpaper color scheme, as it changes. */
    fun changes(): LiveData<ColorScheme> = asLiveData()

    /** Recreates the home activity whenever a theme change asks for it, as long as the caller runs. */
    suspend fun collectUpdates(activity: HomeActivity) {
        KoinJavaComponent.get<HomeActivityController>(HomeActivityController::class.java).recreateCommands.collect {
            // Other commands are ignored, and so is any command that arrives after the activity is
            // destroyed.
            if (it == HomeCommand.RECREATE_HOME_ACTIVITY && !activity.isDestroyed) activity.recreate()
        }
    }

    /** Reads the wallpaper colors again (all of them with forceRefresh) and applies any change. */
    fun refresh(forceRefresh: Boolean, iconPacksRefreshed: Boolean) = onColorsChanged(forceRefresh, iconPacksRefreshed)

    /** Tells whether the device is a tablet, whose wallpaper is sized for both orientations. */
    fun setTablet(tablet: Boolean)

    /** Hides the keyboard of the window with this token. */
    fun hideKeyboard(token: IBinder) {
        val context = KoinJavaComponent.get<Context>(Context::class.java)
        // A null service means nothing happens; flags 0 hides the keyboard however it was shown.
        context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(token, 0)
    }

    /** Places the wallpaper behind the home activity by the wallpaper shift setting. */
    suspend fun applyWallpaperShift() {
        val controller = KoinJavaComponent.get<HomeActivityController>(HomeActivityController::class.java)
        // The cached reference can hold nothing, e.g. after the activity was collected; then no
        // offset is set.
        val activity = controller.awaitCachedReference().get() ?: return
        // The decor view's token is null while it is detached, and setWallpaperOffset takes it as
        // is.
        setWallpaperOffset(activity.window.decorView.windowToken)
    }
}
