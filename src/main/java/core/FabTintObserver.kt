/*
 * Applies each posted colour to the floating button's background as a single colour for all
 * states.
 */
package core

import android.content.res.ColorStateList
import androidx.lifecycle.Observer
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dralalio.launcher.ui.HomeActivity

/** Tints the home activity's floating button with each colour the theme posts. */
class FabTintObserver(
    private val theme: HomeTheme,
    private val fab: FloatingActionButton,
    private val activity: HomeActivity,
) : Observer<Int> {
    override fun onChanged(value: Int) {
        // A colour that arrives after the activity is destroyed is ignored, leaving its views
        // untouched.
        if (activity.isDestroyed) return
        fab.backgroundTintList = ColorStateList.valueOf(value)
    }
}
