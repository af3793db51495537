/*
 * Checks whether two add-on apps are installed and enabled by asking the package manager on each
 * read of a target's enabled property. The answer therefore follows installs and removals without
 * any caching.
 */
package app.launcher

import android.content.Context
import android.content.pm.PackageManager

/**
 * The Kustom wallpaper and widget apps, which take variables from the launcher by broadcast.
 */
class KustomBridge(@JvmField val context: Context) {
    /** One Kustom app: enabled while it is installed. */
    inner class Target(private val packageName: String) {
        val enabled: Boolean
            get() = try {
                // Reflects the app's enabled setting too, so an app that is installed but disabled
                // reads false.
                context.packageManager.getApplicationInfo(packageName, 0).enabled
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
    }

    val wallpaperTarget = Target("org.kustom.wallpaper")
    val widgetTarget = Target("org.kustom.widget")
}
