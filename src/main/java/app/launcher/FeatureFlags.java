/*
 * Each flag is a static final computed once when the class loads, so it matches the running device
 * and never changes within the process. Code tests a flag before it calls an API that older levels
 * lack, where the call would fail.
 */
package app.launcher;

import android.os.Build;

/**
 * Platform features the notification and widget code checks before using an API, read once from
 * SDK_INT.
 */
public final class FeatureFlags {

    /**
     * From N on, the listener service delivers its callbacks on the main thread, so they are handled
     * where they arrive instead of being posted there.
     */
    public static final boolean handleCallbacksDirectly = Build.VERSION.SDK_INT >= 24;

    /** snoozeNotification and getSnoozedNotifications exist from O. */
    public static final boolean snoozeSupported = Build.VERSION.SDK_INT >= 26;

    /** MessagingStyle extras (android.messages) are posted from N. */
    public static final boolean messagingStyleSupported = Build.VERSION.SDK_INT >= 24;

    /** Ranking.getSmartActions exists from Q. */
    public static final boolean contextualActionsSupported = Build.VERSION.SDK_INT >= 29;

    /** Person icons on messages exist from P. */
    public static final boolean conversationIconSupported = Build.VERSION.SDK_INT >= 28;

    /** Notification.getSmallIcon and getLargeIcon return Icon from M. */
    public static final boolean iconApiSupported = Build.VERSION.SDK_INT >= 23;

    /** Conversation shortcuts of notifications exist from R. */
    public static final boolean shortcutsSupported = Build.VERSION.SDK_INT >= 30;

    /** TypefaceSpan(Typeface) exists from P. */
    public static final boolean supportsTypefaceSpan = Build.VERSION.SDK_INT >= 28;

    /**
     * Same level, 23, as iconApiSupported and matchAllSupported, so all three are always equal.
     */
    public static final boolean isAtLeastM = Build.VERSION.SDK_INT >= 23;

    /**
     * API 31 is Android 12.
     */
    public static final boolean isAtLeastS = Build.VERSION.SDK_INT >= 31;

    /** PackageManager.MATCH_ALL (API 23) is passed to queries only where it exists. */
    public static final boolean matchAllSupported = Build.VERSION.SDK_INT >= 23;

    /**
     * Cannot be instantiated; only the static fields are used.
     */
    private FeatureFlags() {
    }
}
