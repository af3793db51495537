/*
 * Holds the one SharedPreferences instance the settings screens share for reads and writes.
 */
package app.launcher;

import android.content.SharedPreferences;

/** The preferences the settings screens read and write. */
public final class SettingsStore {
    public final SharedPreferences prefs;

    public SettingsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
