/*
 * Wraps one AnalyticsManager; every path ends in the instance logEvent, which never hands a null
 * Bundle on.
 */
package app.launcher;

import android.content.Context;
import android.os.Bundle;

import org.koin.java.KoinJavaComponent;

/** Logs the app's analytics events through the AnalyticsManager. */
public final class EventLogger {

    public final AnalyticsManager analytics;

    public EventLogger(AnalyticsManager analytics) {
        this.analytics = analytics;
    }

    public void logEvent(String name, Bundle params) {
        analytics.logEvent(name, params == null ? new Bundle() : params);
    }

    /** Kotlin default-argument form: bit 2 leaves the parameters out. */
    public static void logEventDefault(EventLogger logger, String name, Bundle params, int defaults) {
        // Example: defaults 2 drops params, so an empty Bundle is sent; defaults 0 sends them as
        // given.
        logger.logEvent(name, (defaults & 2) != 0 ? null : params);
    }

    /** Logs through the app's AnalyticsManager; the context is the caller's. */
    public static void logEvent(Context context, String name, Bundle params, int defaults) {
        // Looks AnalyticsManager up in Koin on every call and wraps it in a new logger each time.
        AnalyticsManager analytics = KoinJavaComponent.get(AnalyticsManager.class);
        new EventLogger(analytics).logEvent(name, (defaults & 2) != 0 ? null : params);
    }
}
