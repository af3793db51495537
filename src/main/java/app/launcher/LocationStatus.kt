/*
 * Finds the most recent location fix among the enabled location providers. It reads each
 * provider's last known location and keeps the one with the latest timestamp, and it never starts
 * a new location request.
 */
package app.launcher

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager

/** The device's location service, known to be on and permitted for this app. */
class LocationStatus(private val context: Context) {
    /** The newest fix any provider has, or null when none has one. */
    @SuppressLint("MissingPermission")
    fun lastKnownLocation(): Location? {
        // When the context has no location service, the result is null, the same as having no fix.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        var best: Location? = null
        // getProviders(true) lists only enabled providers. A provider that throws
        // SecurityException or has no fix is skipped by the continue.
        for (provider in manager.getProviders(true)) {
            val location = try {
                manager.getLastKnownLocation(provider)
            } catch (e: SecurityException) {
                null
            } ?: continue
            // Only a strictly newer time replaces the best fix, so on equal times the provider
            // listed first stays. For example, fixes at 5000 ms and 9000 ms give the 9000 one.
            if (best == null || location.time > best.time) {
                best = location
            }
        }
        return best
    }
}
