/*
 * Forwards system wallpaper color changes to the presenter without forcing a full refresh.
 */
package app.launcher

import android.app.WallpaperColors
import android.app.WallpaperManager

/** Passes changes of the home screen wallpaper's colors to the presenter. */
class WallpaperColorsListener(private val presenter: WallpaperPresenter) : WallpaperManager.OnColorsChangedListener {
    override fun onColorsChanged(colors: WallpaperColors?, which: Int) {
        // Lock-screen-only changes are ignored; a change to both (FLAG_SYSTEM | FLAG_LOCK) still
        // passes.
        if (which and WallpaperManager.FLAG_SYSTEM != 0) {
            presenter.onColorsChanged(false, false, colors)
        }
    }
}
