/*
 * Registers with LocationManager only while listeners exist, and passes each location to them on
 * the main looper. addListener and removeListener drive startUpdates and stopUpdates. The
 * requesting flag records whether the manager holds this object as a listener, so a start or stop
 * is never repeated.
 */
package app.launcher

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper

/**
 * Passes on the device's location as it changes, from Android's location service. Updates are
 * requested while at least one listener is registered and the location permission is granted;
 * at most one every 15 minutes or 5 km.
 */
class LocationSource(private val context: Context) : LocationListener {
    interface Listener {
        fun onLocationChanged(location: Location)
    }

    private val listeners = ArrayList<Listener>()
    private var requesting = false

    fun addListener(listener: Listener) {
        // A listener added twice is stored only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        // Called even for a known listener; startUpdates returns early when updates are already
        // running.
        startUpdates()
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            stopUpdates()
        }
    }

    /** Starts the updates if listeners wait and they are not running yet (e.g. after a grant). */
    fun startUpdates() {
        // Nothing happens while updates are already requested or when there is no one to tell.
        if (requesting || listeners.isEmpty()) return
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return
        // Without the permission it returns and requesting stays false.
        if (PermissionCheck.instance.checkSelfPermission(context, LOCATION_PERMISSION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Prefers the network provider, falls back to the passive one, and gives up if neither
        // exists.
        val provider = when {
            manager.allProviders.contains(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            manager.allProviders.contains(LocationManager.PASSIVE_PROVIDER) -> LocationManager.PASSIVE_PROVIDER
            else -> return
        }
        try {
            // Callbacks arrive on the main looper.
            manager.requestLocationUpdates(provider, UPDATE_INTERVAL, UPDATE_DISTANCE, this, Looper.getMainLooper())
            requesting = true
        } catch (e: SecurityException) {
            // A refused or invalid request leaves requesting false, so a later call tries again.
            requesting = false
        } catch (e: IllegalArgumentException) {
            requesting = false
        }
    }

    private fun stopUpdates() {
        if (!requesting) return
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return
        manager.removeUpdates(this)
        requesting = false
    }

    override fun onLocationChanged(location: Location) {
        // Iterates over a copy, so a listener can remove itself while being notified.
        for (listener in ArrayList(listeners)) {
            listener.onLocationChanged(location)
        }
    }

    @Deprecated("Deprecated in Android")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

    /**
     * Providers being enabled or disabled needs no action here.
     */
    override fun onProviderEnabled(provider: String) = Unit

    override fun onProviderDisabled(provider: String) = Unit

    companion object {
        /**
         * 15 minutes in milliseconds, 900000.
         */
        private const val UPDATE_INTERVAL = 15 * 60 * 1000L
        /**
         * 5000 metres between updates.
         */
        private const val UPDATE_DISTANCE = 5000f
    }
}
