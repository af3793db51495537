/*
 * Adds FLAG_ACTIVITY_NEW_TASK to a chooser intent only when asked, and returns the same intent
 * object so the call can be chained.
 */
package app.launcher

import android.content.Intent

/** Intent helpers of the launcher's menus. */
object Intents {
    /** Marks a chooser intent to open in a new task when started from outside an activity. */
    @JvmStatic
    fun setChooser(chooser: Intent, newTask: Boolean): Intent {
        if (newTask) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return chooser
    }
}
