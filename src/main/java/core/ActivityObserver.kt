package core

import android.graphics.drawable.Drawable
import androidx.lifecycle.Observer
import dralalio.launcher.ui.HomeActivity

/**
 * Observer of the home activity's values, chosen by kind: 4 shows the floating button's icon.
 */
class ActivityObserver(private val activity: HomeActivity, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            4 -> activity.fab.setImageDrawable(value as Drawable?)
        }
    }
}
