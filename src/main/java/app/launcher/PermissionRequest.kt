/*
 * Lists the permissions the header can wait for, plus a registry of callbacks for each permission.
 * A callback is added once and removed on request. All callbacks of a permission are told when
 * notifyGranted runs for it, and they stay registered afterwards.
 */
package app.launcher

import android.Manifest

/** A permission grant that parts of the header wait for. */
enum class PermissionRequest(val permission: String) {
    GRANT_CALENDAR_PERMISSION(Manifest.permission.READ_CALENDAR),
    GRANT_LOCATION_PERMISSION(Manifest.permission.ACCESS_COARSE_LOCATION),
}

/** Tells the registered callbacks when a [PermissionRequest] has been granted. */
class PermissionGrants {
    fun interface Callback {
        fun onPermissionGranted(request: PermissionRequest)
    }

    private val callbacks = HashMap<PermissionRequest, MutableList<Callback>>()

    fun addCallback(request: PermissionRequest, callback: Callback) {
        val list = callbacks.getOrPut(request) { ArrayList() }
        // Duplicates are ignored, so a callback registered twice is told only once.
        if (!list.contains(callback)) {
            list.add(callback)
        }
    }

    fun removeCallback(request: PermissionRequest, callback: Callback) {
        callbacks[request]?.remove(callback)
    }

    /** Called once [request] has been granted. */
    fun notifyGranted(request: PermissionRequest) {
        // A copy of the list is iterated, so a callback may remove itself while being notified; a
        // request with no callbacks does nothing.
        callbacks[request]?.toList()?.forEach { it.onPermissionGranted(request) }
    }
}
