/*
 * The same boolean writes as PreferenceUtils, under other names.
 */
package app.launcher;

import android.content.SharedPreferences;

/** Writes single preference values in the background (apply). */
public final class PreferenceWriter {
    private PreferenceWriter() {
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * write is another name for putBoolean with the same arguments.
     */
    public static void write(SharedPreferences prefs, String key, boolean value) {
        putBoolean(prefs, key, value);
    }

    /** Writes to the app's preferences (see PreferenceUtils.defaultPreferences). */
    public static void putBoolean(android.content.Context context, String key, boolean value) {
        // The Context form resolves the preferences on every call, so it switches to Koin's
        // instance once Koin has started.
        putBoolean(PreferenceUtils.defaultPreferences(context), key, value);
    }
}
