/*
 * Keeps one timestamp in shared preferences, the time the stored app data last counted as rebuilt,
 * and moves it to now on request. The preferences live in a static field that provideSharedValue
 * or any reset call fills. Until that field is set, complete, markOnboardingFinished and
 * recordChange do nothing. recordChange hands the write to an IO coroutine, while the other paths
 * write on the caller's thread.
 */
package app.launcher

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * When the stored app data (labels and icons) was last rebuilt: the preference
 * dralalio.launcher.key.LAST_UPDATED_DB_TIME, which AppDataReinitializer reads. A rebuild, a
 * change of the icon shape and the end of onboarding move it to now.
 */
class OnboardingTracker {
    /** The labels were rebuilt. */
    fun complete() {
        // Nothing is written until some caller has supplied the preferences.
        preferences?.let { reset(it) }
    }

    /** Onboarding ended: the data built during it counts from now. */
    fun markOnboardingFinished() {
        preferences?.let { reset(it) }
    }

    companion object {
        const val KEY_LAST_UPDATED = "dralalio.launcher.key.LAST_UPDATED_DB_TIME"

        /**
         * Volatile so that a reference set on one thread is seen by the coroutine writing on the
         * IO dispatcher.
         */
        @Volatile
        private var preferences: SharedPreferences? = null

        /** The preferences the time is kept in. */
        @JvmStatic
        fun provideSharedValue(prefs: SharedPreferences) {
            preferences = prefs
        }

        /** Sets the time to now and returns it. */
        @JvmStatic
        fun reset(prefs: SharedPreferences): Long {
            // Remembering prefs here lets later instance calls and recordChange write even if
            // provideSharedValue never ran.
            preferences = prefs
            val now = System.currentTimeMillis()
            // The KTX edit block applies by default: the in-memory value changes at once and the
            // disk write follows asynchronously.
            prefs.edit { putLong(KEY_LAST_UPDATED, now) }
            return now
        }

        /** Something the stored data depends on changed (the icon shape): the time moves to now. */
        @JvmStatic
        fun recordChange(scope: CoroutineScope) {
            // Read once, so the coroutine writes to the preferences seen at call time even if the
            // field changes later.
            val prefs = preferences ?: return
            scope.launch(Dispatchers.IO) { reset(prefs) }
        }
    }
}
