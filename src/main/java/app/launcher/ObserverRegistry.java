package app.launcher;

import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Registry of weakly referenced preference observers per preference key.
 */
public final class ObserverRegistry {
    /**
     * INSTANCE is null; the maps are static and are used without an instance.
     */
    public static final ObserverRegistry INSTANCE = null;

    /**
     * Observers per preference key, held by weak references.
     */
    public static final HashMap<PreferenceKey, LinkedList<WeakReference<PreferenceItem>>> observers =
        new HashMap<>();

    /**
     * Boolean state per preference key.
     */
    public static final HashMap<PreferenceKey, Boolean> states =
        new HashMap<>();

    /**
     * Immutable data class representing a unique preference key.
     * Combines the preference store and the specific key name.
     */
    public static final class PreferenceKey {
        public final SharedPreferences preferences;
        public final String key;

        /**
         * Constructs a new PreferenceKey.
         *
         * @param preferences The SharedPreferences instance
         * @param key The preference key name (must not be null)
         */
        public PreferenceKey(SharedPreferences preferences, String key) {
            this.preferences = preferences;
            this.key = key;
        }

        /**
         * A null preferences value hashes as 0, but a null key throws here.
         */
        @Override
        public int hashCode() {
            int hash = preferences != null ? preferences.hashCode() : 0;
            // hash * 31 + key.hashCode()
            return hash * 31 + key.hashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof PreferenceKey)) return false;

            PreferenceKey otherKey = (PreferenceKey) other;
            // Equality compares both the store and the key, which is consistent with hashCode.
            if (!Equality.equal(preferences, otherKey.preferences)) return false;
            if (!Equality.equal(key, otherKey.key)) return false;

            return true;
        }

        @Override
        public String toString() {
            return PrefKeyFormat.format(StringBuilders.create("PreferenceKey(preferenceStore=")
                .append(preferences).append(", key="), key, ')');
        }
    }
}
