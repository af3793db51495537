/*
 * Fetches the widget manager, the user service and the launcher-apps service once, at
 * construction, and converts between user handles and their serial numbers.
 */
package app.launcher

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.pm.LauncherApps
import android.os.UserHandle
import android.os.UserManager

/** The system services the widget code uses. */
class LauncherServices(val context: Context) {

    val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)

    /**
     * These casts throw at construction if either service is missing.
     */
    val userManager: UserManager = context.getSystemService(Context.USER_SERVICE) as UserManager

    val launcherApps: LauncherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps

    /** The user profiles of the device, the launcher's own first. */
    val profiles: List<UserHandle>
        get() = userManager.userProfiles

    /** The profile with this serial number, or null when it no longer exists. */
    fun userForSerial(serial: Long): UserHandle? = userManager.getUserForSerialNumber(serial)

    /**
     * The inverse of userForSerial for a user that exists.
     */
    fun serialOf(user: UserHandle): Long = userManager.getSerialNumberForUser(user)
}
