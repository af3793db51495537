/*
 * Thin wrapper over ContextCompat.checkSelfPermission, with one shared instance, plus the constant
 * for the location permission.
 */
package app.launcher

import android.Manifest
import android.content.Context
import androidx.core.content.ContextCompat

/** The permission the weather's automatic location needs. */
const val LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION

/** Checks the app's runtime permissions against the system. */
class PermissionCheck {
    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    fun checkSelfPermission(context: Context, permission: String): Int =
        ContextCompat.checkSelfPermission(context, permission)

    companion object {
        // A single shared instance for callers that do not create their own.
        @JvmField
        val instance = PermissionCheck()
    }
}
