package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.database.SQLException
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnalyticsManager(context: Context, private val prefs: SharedPreferences) :
    SharedPreferences.OnSharedPreferenceChangeListener {

    private var lastUpdateTime = 0L

    /** Before this time an open of an item's pop-up is not reported again (PopupController). */
    var nextOpenActionTime = 0L

    /** The preferences holding the analytics consent (ANALYTICS). */
    @JvmField val preferences: SharedPreferences = prefs

    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    init {
        // Registration keeps the collection flags in step with later changes to ANALYTICS.
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    fun logEvent(name: String, params: Bundle? = Bundle()) {
        firebaseAnalytics.logEvent(name, params)
    }

    /**
     * A missing preference counts as consent, so collection stays on until the user turns it off.
     */
    fun isAnalyticsEnabled () = prefs.getBoolean(ANALYTICS, true)

    /** The same as isAnalyticsEnabled, under the name the wellbeing code reads. */
    fun isEnabled() = isAnalyticsEnabled()

    suspend fun fetchInstanceId(): String? = withContext(Dispatchers.IO) {
        firebaseAnalytics.firebaseInstanceId
    }

    fun trackSession(appContext: AppContext, item: ListItem, action: OptionItem) {
        val now = System.currentTimeMillis()
        val orientation = appContext.layout.position()
        val isActionItem = action is ActionOption
        val isShortcutItem = action is ShortcutOption
        val isBulk = action is TipEvent && action.kind == 12

        // Open events are reported at most once per throttle window per item
        val doLog = now >= item.lastModified
        // lastModified holds the earliest time of the next logged open, not the last open; each
        // logged open pushes it 30 minutes (1800000 ms) ahead, so opens inside that window are not
        // sent to Firebase.
        if(doLog) {
            item.lastModified = now + WAIT_THRESHOLD
        }

        if (doLog) {
            if (isActionItem) {
                logEvent("open_action_item")
            }
            logEvent("open_item")
        }

        // The database row is written on every open, throttled or not, and only the Firebase
        // events are limited.
        appContext.launch {
            withContext(Dispatchers.IO) {
                // Low bits encode the layout position, higher bits the kind of option used
                val position = when (orientation.ordinal) {
                    1 -> 1
                    2 -> 2
                    4 -> 4
                    else -> 8
                } or (if (isActionItem) 1.shl(4) else 0) or
                        (if (isShortcutItem) 1.shl(5) else 0) or
                        (if (isBulk) 1.shl(6) else 0)


                try {
                    appContext.actionIds.launchDao().insert(
                        LaunchEntity(
                            now,
                            0L,
                            0,
                            item.key,
                            position
                        )
                    )
                } catch (e: SQLException) {
                    // A failed insert is reported and dropped; the open is still counted in
                    // analytics.
                    reportError(e)
                }
            }
        }
    }

    /** Applies the stored consent to the collectors now (after the user answered). */
    fun applyConsent() = onSharedPreferenceChanged(prefs, ANALYTICS)

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        when(key) {
            ANALYTICS -> {
                val newValue = isAnalyticsEnabled()
                firebaseAnalytics.setAnalyticsCollectionEnabled(newValue)
                ErrorReporter.crashlytics()?.setCrashlyticsCollectionEnabled(newValue)
            }
        }
    }

    /** Logs a plain event (no parameters). */
    fun logEvent(name: String) {
        logEvent(name, null)
    }

    /** Logs an event of the session, such as a screen the user opened. */
    fun trackSession(event: String) {
        logEvent(event, null)
    }

    /** Logs an event of a user action. */
    fun trackEvent(event: String) {
        logEvent(event, null)
    }

    companion object {
        /** Logs a plain event through Firebase Analytics. */
        @JvmStatic
        fun logEvent(context: Context, name: String) {
            FirebaseAnalytics.getInstance(context).logEvent(name, null)
        }

        const val ANALYTICS = "dralalio.launcher.key.ANALYTICS"
        const val WAIT_THRESHOLD = 1800000L

        // The forms Java and Kotlin callers use to log an event; in the ones with an int, bit 2
        // leaves out the parameters (an empty bundle).

        @JvmStatic
        fun logEvent(manager: AnalyticsManager, name: String) = manager.logEvent(name)

        @JvmStatic
        fun logEvent(manager: AnalyticsManager, name: String, params: Bundle?, defaults: Int) =
            manager.logEvent(name, if (defaults and 2 != 0) Bundle() else params)

        @JvmStatic
        @JvmName("logEvent\$default")
        fun logEventDefault(manager: AnalyticsManager, name: String, params: Bundle?, defaults: Int) =
            logEvent(manager, name, params, defaults)

        /** The same with the session's analytics (ActionIds): logged through the app's manager. */
        @JvmStatic
        @JvmName("logEvent\$default")
        fun logEventDefault(events: ActionIds.SessionEvents, name: String, params: Bundle?, defaults: Int) =
            logEvent(org.koin.java.KoinJavaComponent.get(AnalyticsManager::class.java), name, params, defaults)

        @JvmStatic
        fun trackEvent(manager: AnalyticsManager, name: String, params: Bundle?, defaults: Int) =
            logEvent(manager, name, params, defaults)

        @JvmStatic
        @JvmName("trackEvent\$default")
        fun trackEventDefault(manager: AnalyticsManager, name: String, params: Bundle?, defaults: Int) =
            logEvent(manager, name, params, defaults)

        @JvmStatic
        fun trackSession(manager: AnalyticsManager, name: String, params: Bundle?, defaults: Int) =
            logEvent(manager, name, params, defaults)
    }
}
