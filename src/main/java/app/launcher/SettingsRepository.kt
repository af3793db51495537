/*
 * Wraps SharedPreferences and builds a fresh Settings object on each call to current.
 */
package app.launcher

import android.content.SharedPreferences

/** The user's settings the shortcut code reads, as a snapshot. */
class SettingsRepository(private val prefs: SharedPreferences) {
    class Settings(
        /** Sesame's shortcuts replace an app's own once the user switched the Sesame integration on. */
        val sesameShortcutsEnabled: Boolean,
    )

    /**
     * Nothing is cached; the flag reads false until that key has been written.
     */
    fun current(): Settings = Settings(
        sesameShortcutsEnabled = prefs.getBoolean("dralalio.launcher.key.SESAME_PERMISSION_SEEN", false),
    )
}
