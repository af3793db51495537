/*
 * Tracks the contextual data version in shared preferences. migrate only records the current
 * version, and it returns early when the stored version is already current, unless forced.
 */
package core

import android.content.SharedPreferences
import app.launcher.HomeScreen

/**
 * Contextual profiles: the version of their stored data, and its migration to the current version
 * when the home activity starts on data of an older one.
 */
class ContextualManager(private val prefs: SharedPreferences) {

    /** Version of the stored contextual data; data stored before versions were kept is version 1. */
    fun schemaVersion(): Int = prefs.getInt(KEY_SCHEMA_VERSION, 1)

    /**
     * Brings the stored contextual data to the current version and records it, so the migration
     * runs once; force runs it whatever the stored version.
     */
    fun migrate(app: HomeScreen, force: Boolean) {
        if (!force && schemaVersion() >= CURRENT_VERSION) return
        // For example, an absent key reads as 1, so the first call writes 2 and later calls return
        // at the check above. apply updates memory at once, so the next read sees 2.
        prefs.edit().putInt(KEY_SCHEMA_VERSION, CURRENT_VERSION).apply()
    }

    companion object {
        const val KEY_SCHEMA_VERSION = "dralalio.launcher.key.CONTEXTUAL_SCHEMA_VERSION"
        const val CURRENT_VERSION = 2
    }
}
