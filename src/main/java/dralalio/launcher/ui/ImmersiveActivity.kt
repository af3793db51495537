/*
 * Drives the window's system UI flags from hideStatusBar. updateSystemUi rebuilds the whole flag
 * set each time, and it runs again in onCreate and on every regained window focus. Flags set
 * elsewhere therefore last only until the next call, unless they are light-bar flags or come from
 * getExtraUiFlags. When the bars are hidden and the user swipes them in, the visibility listener
 * schedules applyImmersive four seconds later in the lifecycle scope. A new reveal restarts that
 * wait.
 */
package dralalio.launcher.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.launcher.BaseActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Activity drawn edge to edge behind the system bars. Subclasses add their own system UI flags
 * (getExtraUiFlags) and may hide the status bar: while it is hidden, bars revealed by a swipe hide
 * again after a few seconds.
 */
@Suppress("DEPRECATION")
abstract class ImmersiveActivity : BaseActivity() {

    /** The scrim drawn under the status bar; hidden with the status bar. */
    var scrimView: View? = null

    /** The wallpaper behind the bars is light, so the bars use dark icons. */
    var isOnWallpaperDark = false

    /** The status bar is currently hidden. */
    var hideStatusBar = false

    /** Bars shown by the user are hidden again after a delay (set while the status bar is hidden). */
    var autoHideEnabled = false

    /** The pending delayed re-hide, if any. */
    var autoHideJob: Job? = null

    /** Told each time the system UI visibility of the window changes (e.g. the first-start dialog). */
    val visibilityListeners = ArrayList<View.OnSystemUiVisibilityChangeListener>()

    /** Flags added to the system UI visibility of this activity's window. */
    open fun getExtraUiFlags(): Int = 0

    /** Dims the system bars (low profile) or shows them normally. */
    fun setLowProfile(lowProfile: Boolean) {
        val decorView = window.decorView
        decorView.systemUiVisibility = if (lowProfile) {
            // The low-profile bit is not among the flags updateSystemUi keeps, so the next update
            // clears it.
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LOW_PROFILE
        } else {
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LOW_PROFILE.inv()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners are told first, over a copy of the list, so one may unregister while being
        // called.
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            visibilityListeners.toList().forEach { it.onSystemUiVisibilityChange(visibility) }
            // The user revealed the bars while they are hidden: hide them again later.
            if (autoHideEnabled && visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                cancelAutoHide()
                // lifecycleScope cancels the job when the activity is destroyed. The check after
                // the delay skips the re-hide if the bars were shown on purpose in the meantime.
                autoHideJob = lifecycleScope.launch {
                    delay(4000)
                    if (autoHideEnabled) applyImmersive()
                    autoHideJob = null
                }
            }
        }
        updateSystemUi(hideStatusBar)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Losing focus changes nothing; only gaining it applies the state again.
        if (hasFocus) applyImmersive()
    }

    /** Applies the current hidden or shown state of the status bar again. */
    fun applyImmersive() {
        updateSystemUi(hideStatusBar)
    }

    /**
     * Lays the window out behind the bars, with the subclass's extra flags; hiding also hides the
     * status bar (sticky, so a swipe shows it only for a moment). The light-bar flags already set
     * on the window are kept.
     */
    fun updateSystemUi(hide: Boolean) {
        // The auto-hide switch follows the requested state, so showing the bars here also keeps a
        // pending delayed hide from acting.
        autoHideEnabled = hide
        val decorView = window.decorView
        // Setting systemUiVisibility replaces every flag, so the light-bar bits are read out first
        // and put back.
        val lightFlags = decorView.systemUiVisibility and
                (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                getExtraUiFlags() or lightFlags
        if (hide) {
            flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        decorView.systemUiVisibility = flags
        // INVISIBLE rather than GONE keeps the scrim's space in the layout.
        scrimView?.visibility = if (hide) View.INVISIBLE else View.VISIBLE
    }

    /** Drops a pending delayed re-hide. */
    fun cancelAutoHide() {
        autoHideJob?.cancel()
        autoHideJob = null
    }
}
