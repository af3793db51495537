/*
 * Returns a LocationStatus only when location services are on and both the loader's permission
 * manager and the platform check grant location permission; otherwise null.
 */
package app.launcher

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings

internal object LocationEnabledCheck {

  suspend operator fun invoke(context: Context, receiver: WeatherLoader): LocationStatus? {
    val isEnabled = if (SdkLevel.isAtLeastP) {
        // A missing LocationManager counts as disabled.
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        locationManager?.isLocationEnabled ?: false
    } else {
        // Older releases read the secure location_mode setting; a missing setting defaults to off.
        Settings.Secure.getInt(
            context.contentResolver,
            "location_mode",
            Settings.Secure.LOCATION_MODE_OFF,
            ) != Settings.Secure.LOCATION_MODE_OFF
    }
    if (!isEnabled) {
        return null
    }
    if (!receiver.permissionManager.run { checkPermission(locationPermission) }) {
        return null
    }
    if (PermissionCheck.instance.checkSelfPermission(context, LOCATION_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
        return null
    }
    return LocationStatus(context)
}
}
