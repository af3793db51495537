/*
 * Static helpers that find the app's SharedPreferences and write a single boolean to them.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

/** Writes single preferences; the Context form writes the app's default preferences. */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    /**
     * The app's shared preferences: the ones the app's components are given (Koin), or the default
     * preferences file while those are not set up.
     */
    public static SharedPreferences defaultPreferences(Context context) {
        // getOrNull is non-null only once Koin has been started. Before that, the file is opened
        // by name as packageName + "_preferences", the name Android's default preferences use.
        if (org.koin.core.context.GlobalContext.INSTANCE.getOrNull() != null) {
            return org.koin.java.KoinJavaComponent.get(SharedPreferences.class);
        }
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background,
        // reporting no failure.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(defaultPreferences(context), key, value);
    }
}
