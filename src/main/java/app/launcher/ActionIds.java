/*
 * Holds statics that settings pages use to reach shared services. Each nested class looks up its
 * service from Koin on every call and holds no reference to it. tagInstance and ICON_SEARCH_ACTION
 * are the same SessionEvents object.
 */
package app.launcher;

import org.koin.java.KoinJavaComponent;

/**
 * Statics through which settings pages reach shared services (a holder of merged statics). Each
 * member resolves its service from Koin when it is called.
 */
public final class ActionIds {
    /** Whether the apps' usage ranks can be trusted (usage access is granted). */
    public static final UsageAccess singletonListOrEmpty = new UsageAccess();

    /** The analytics of the session: the screens the user opened, such as the search. */
    public static final SessionEvents tagInstance = new SessionEvents();

    /** The same analytics, where the icon search page logs that it opened. */
    public static final SessionEvents ICON_SEARCH_ACTION = tagInstance;

    /**
     * The class cannot be instantiated; it only holds the statics.
     */
    private ActionIds() {
    }

    public static final class SessionEvents {
        public void trackSession(String event) {
            // The lookup runs on every call, so it reaches whatever AnalyticsManager Koin holds at
            // that time.
            AnalyticsManager analytics = KoinJavaComponent.get(AnalyticsManager.class);
            analytics.trackSession(event);
        }
    }

    public static final class UsageAccess {
        /** True when the launcher may read the usage stats, so the apps' usage ranks are known. */
        public boolean suppressUpdates() {
            PermissionManager permissions = KoinJavaComponent.get(PermissionManager.class);
            // The method name does not match its result: it returns whether usage-stats access is
            // granted.
            return permissions.hasUsageStatsAccess();
        }
    }
}
