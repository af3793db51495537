/*
 * Reacts to LiveData changes for the home activity. The kind picks the handling, and any kind
 * other than 4 ignores the value.
 */
package core

import android.graphics.drawable.Drawable
import androidx.lifecycle.Observer
import app.launcher.LargeFabTinter
import dralalio.launcher.ui.HomeActivity

/**
 * Observer of the home activity's values, chosen by kind: 4 shows the floating button's icon,
 * tinted from the current color scheme.
 */
class ActivityObserver(private val activity: HomeActivity, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            4 -> {
                // The value must be a Drawable or null, or the cast throws. Tinting runs only for
                // a non-null icon.
                activity.fab.setImageDrawable(value as Drawable?)
                if (value != null) LargeFabTinter.INSTANCE.invoke(activity, activity.fab)
            }
        }
    }
}
