/*
 * Reads the hidden apps from the blacklist feed on every state access, and tells listeners when
 * showHidden changes.
 */
package app.launcher

import android.content.SharedPreferences

/**
 * The apps hidden from the app list (the blacklist feed), and whether hidden apps show anyway.
 */
class HiddenApps(private val feeds: AppPreferences, private val preferences: SharedPreferences) {
    interface Listener {
        fun onHiddenAppsChanged() {}
    }

    /** The hidden apps. */
    class State(@JvmField val apps: Collection<LauncherItem>)

    val listeners: MutableList<Listener> = ArrayList()

    val state: State
        get() = State(feeds.prefs().blacklist().items)

    /** Hidden apps show anyway, e.g. while the hidden apps are being edited. */
    var showHidden: Boolean = false
        set(value) {
            // Setting the same value notifies no one.
            if (field == value) return
            field = value
            // Iterating a copy lets a listener add or remove listeners during the callback.
            listeners.toList().forEach { it.onHiddenAppsChanged() }
        }
}
