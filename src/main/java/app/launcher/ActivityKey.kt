/*
 * Keys a stored shortcut by its activity component and user profile, with equality coming from the
 * data class over both values.
 */
package app.launcher

import android.content.ComponentName
import android.os.UserHandle

/** An activity of one user profile, which a shortcut is stored under. */
data class ActivityKey(val componentName: ComponentName, val user: UserHandle?) {
    /**
     * Derived from componentName on each read, so it is never out of step with it.
     */
    val packageName: String get() = componentName.packageName
    val className: String get() = componentName.className
}
