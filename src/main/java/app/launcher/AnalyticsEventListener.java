/*
 * Forwards analytics events to the analytics bridge: each accepted event's name, timestamp and
 * parameters are packed into a new Bundle and sent with code 3.
 */
package app.launcher;

import android.os.Bundle;

public final class AnalyticsEventListener implements EventRouter.EventListener {
    public final AppServices analyticsService;

    public AnalyticsEventListener(AppServices analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public final void logEvent(String type, String name, Bundle data, long timestamp) {
        // Drops events whose type is null or "crash", or whose name is in BlockedEvents.events, so
        // nothing is sent for them.
        if (type == null || type.equals("crash") || BlockedEvents.events.contains(name)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putLong("timestampInMillis", timestamp);
        bundle.putBundle("params", data);

        ((AnalyticsBridge) this.analyticsService.bridge).sendEvent(3, bundle);
    }
}
