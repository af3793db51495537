/*
 * A function object that the home activity runs with a weak reference to itself. It returns at
 * once when the reference is cleared or does not hold a HomeActivity. Otherwise it starts a
 * coroutine in that activity's lifecycleScope, so the request ends when the activity is destroyed.
 */
package app.launcher

import androidx.lifecycle.lifecycleScope
import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Run by the home activity for the weather dialog's location row (ClickHandler2's last kind): the
 * current location is asked for (with the system's resolution dialog when needed) and saved as
 * the weather location. Nothing happens when the activity is gone.
 */
class ResultHandler(private val controller: WeatherLocationController) : (WeakReference<ActivityHost>) -> Unit {
    override fun invoke(ref: WeakReference<ActivityHost>) {
        val activity = ref.get() as? HomeActivity ?: return
        activity.lifecycleScope.launch {
            // A null location ends the coroutine, and nothing is saved.
            val location = controller.requestCurrentLocation(WeakReference(activity), true) ?: return@launch
            controller.resolveLocation(location)
        }
    }
}
