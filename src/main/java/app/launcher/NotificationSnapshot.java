/*
 * Captures a notification's ranking and channel state as an immutable value so that two snapshots
 * can be compared. The second constructor reads a StatusBarNotification and its Ranking, taking
 * each field from the platform only when SdkLevel reports a high enough API level and otherwise
 * using a fixed fallback (true for badges, else false, null, 0 or an empty list). equals and
 * hashCode compare the smart reply and action lists by size only, and the conversation shortcut by
 * its id, only on S and later.
 */
package app.launcher;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.pm.ShortcutInfo;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds metadata describing a notification's channel and ranking.
 */
public final class NotificationSnapshot {
    /**
     * Created once in the static initializer; ImportanceMapper holds nothing but its constructor.
     */
    public static final ImportanceMapper Companion;
    public final boolean canShowBadge;
    public final String channelId;
    public final CharSequence channelName;
    public final ShortcutInfo conversationShortcut;
    public final boolean hasUserSetImportance;
    /**
     * From the ranking constructor this is always between 1 and 4; the other constructor stores
     * any value unchanged.
     */
    public final int importance;
    public final boolean isSuspended;
    public final boolean matchesInterruptionFilter;
    public final String parentChannelId;
    /**
     * Only its size takes part in equals and hashCode.
     */
    public final List<Notification.Action> smartActions;
    /**
     * Only its size takes part in equals and hashCode.
     */
    public final List<CharSequence> smartReplies;
    public final int userSentiment;
    
    static {
        Companion = new ImportanceMapper(null);
    }
    
    /**
     * Stores every argument as given, without null checks; the unchecked list casts keep the
     * caller's lists, and null lists would make equals and hashCode throw.
     */
    public NotificationSnapshot(final boolean canShowBadge, final boolean isSuspended, final boolean matchesInterruptionFilter, final String channelId, final String parentChannelId, final CharSequence channelName, final boolean hasUserSetImportance, final int userSentiment, final List<? extends CharSequence> smartReplies, final List<? extends Notification.Action> smartActions, final int importance, final ShortcutInfo conversationShortcut) {
        this.canShowBadge = canShowBadge;
        this.isSuspended = isSuspended;
        this.matchesInterruptionFilter = matchesInterruptionFilter;
        this.channelId = channelId;
        this.parentChannelId = parentChannelId;
        this.channelName = channelName;
        this.hasUserSetImportance = hasUserSetImportance;
        this.userSentiment = userSentiment;
        this.smartReplies = (List<CharSequence>) smartReplies;
        this.smartActions = (List<Notification.Action>) smartActions;
        this.importance = importance;
        this.conversationShortcut = conversationShortcut;
    }
    
    /**
     * Each field follows the same pattern: ask the ranking when the API level allows it, otherwise
     * store a fallback.
     */
    public NotificationSnapshot(final StatusBarNotification statusBarNotification, final NotificationListenerService.Ranking ranking) {
        boolean b;
        // Badges default to allowed below O, where the ranking offers no badge query.
        if (SdkLevel.AT_LEAST_O) {
            b = ranking.canShowBadge();
        }
        else {
            b = true;
        }
        boolean suspended;
        // Suspension is queried only from P; older levels count as not suspended.
        if (SdkLevel.AT_LEAST_P) {
            suspended = ranking.isSuspended();
        }
        else {
            suspended = false;
        }
        final boolean matchesInterruptionFilter = ranking.matchesInterruptionFilter();
        String id;
        // The channel is fetched again for each channel field; a null channel gives a null id,
        // name and parent and false for hasUserSetImportance.
        if (SdkLevel.AT_LEAST_O) {
            final NotificationChannel channel = ranking.getChannel();
            if (channel != null) {
                id = channel.getId();
            }
            else {
                id = null;
            }
        }
        else {
            id = null;
        }
        String parentChannelId;
        // Parent channel ids are read only on R and later.
        if (SdkLevel.AT_LEAST_R) {
            final NotificationChannel channel2 = ranking.getChannel();
            if (channel2 != null) {
                parentChannelId = channel2.getParentChannelId();
            }
            else {
                parentChannelId = null;
            }
        }
        else {
            parentChannelId = null;
        }
        CharSequence name;
        if (SdkLevel.AT_LEAST_O) {
            final NotificationChannel channel3 = ranking.getChannel();
            if (channel3 != null) {
                name = channel3.getName();
            }
            else {
                name = null;
            }
        }
        else {
            name = null;
        }
        boolean hasUserSetImportance;
        // Whether the user changed the channel's importance is read only from Q.
        if (SdkLevel.AT_LEAST_Q) {
            final NotificationChannel channel4 = ranking.getChannel();
            if (channel4 != null) {
                hasUserSetImportance = channel4.hasUserSetImportance();
            }
            else {
                hasUserSetImportance = false;
            }
        }
        else {
            hasUserSetImportance = false;
        }
        int userSentiment;
        // Sentiment falls back to 0 below P.
        if (SdkLevel.AT_LEAST_P) {
            userSentiment = ranking.getUserSentiment();
        }
        else {
            userSentiment = 0;
        }
        List smartReplies;
        if (SdkLevel.AT_LEAST_Q) {
            smartReplies = ranking.getSmartReplies();
            // A null list from the ranking becomes an empty list, so the later size calls in
            // equals and hashCode do not hit null.
            if (smartReplies == null) {
                smartReplies = CollectionsKt.emptyList();
            }
        }
        else {
            smartReplies = CollectionsKt.emptyList();
        }
        List smartActions;
        if (SdkLevel.AT_LEAST_Q) {
            smartActions = ranking.getSmartActions();
            // A null list is replaced with an empty one for the same reason as the smart replies.
            if (smartActions == null) {
                smartActions = CollectionsKt.emptyList();
            }
        }
        else {
            smartActions = CollectionsKt.emptyList();
        }
        // channel importance (or legacy priority) folded onto a 1..4 scale, 1 being the fallback
        int importance = 1;
        if (SdkLevel.AT_LEAST_O) {
            final int importance2 = ranking.getImportance();
            // Ranking importance 0 and 1 leave 1, 2 gives 2, 3 gives 3, and 4 or 5 give 4; any
            // other value also leaves 1.
            if (importance2 != 0 && importance2 != 1) {
                if (importance2 == 2) {
                    importance = 2;
                }
                else if (importance2 == 3) {
                    importance = 3;
                }
                else if (importance2 == 4 || importance2 == 5) {
                    importance = 4;
                }
            }
        }
        else {
            // Below O the legacy priority is mapped instead: -1 gives 2, 0 gives 3, 1 or 2 give 4,
            // and -2 or any other value keeps 1.
            final int priority = statusBarNotification.getNotification().priority;
            if (priority == -1) {
                importance = 2;
            }
            else if (priority == 0) {
                importance = 3;
            }
            else if (priority == 1 || priority == 2) {
                importance = 4;
            }
        }
        this.canShowBadge = b;
        this.isSuspended = suspended;
        this.matchesInterruptionFilter = matchesInterruptionFilter;
        this.channelId = id;
        this.parentChannelId = parentChannelId;
        this.channelName = name;
        this.hasUserSetImportance = hasUserSetImportance;
        this.userSentiment = userSentiment;
        this.smartReplies = (List<CharSequence>) smartReplies;
        this.smartActions = (List<Notification.Action>) smartActions;
        this.importance = importance;
        ShortcutInfo conversationShortcutInfo;
        // The conversation shortcut is read only on S and later; earlier levels store null.
        if (SdkLevel.AT_LEAST_S) {
            conversationShortcutInfo = ranking.getConversationShortcutInfo();
        }
        else {
            conversationShortcutInfo = null;
        }
        this.conversationShortcut = conversationShortcutInfo;
    }
    
    /**
     * Two snapshots with different reply texts or actions but equal counts are equal. The shortcut
     * is compared by id only on S and later, which matches the term hashCode adds, so equal
     * snapshots hash alike.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NotificationSnapshot)) {
            return false;
        }
        final NotificationSnapshot notificationSnapshot = (NotificationSnapshot)o;
        // The list sizes are checked first, before the scalar and string fields.
        if (smartActions.size() != notificationSnapshot.smartActions.size()) {
            return false;
        }
        if (smartReplies.size() != notificationSnapshot.smartReplies.size()) {
            return false;
        }
        if (canShowBadge != notificationSnapshot.canShowBadge) {
            return false;
        }
        if (isSuspended != notificationSnapshot.isSuspended) {
            return false;
        }
        if (matchesInterruptionFilter != notificationSnapshot.matchesInterruptionFilter) {
            return false;
        }
        if (!Intrinsics.areEqual(channelId, notificationSnapshot.channelId)) {
            return false;
        }
        if (!Intrinsics.areEqual(parentChannelId, notificationSnapshot.parentChannelId)) {
            return false;
        }
        if (!Intrinsics.areEqual(channelName, notificationSnapshot.channelName)) {
            return false;
        }
        if (hasUserSetImportance != notificationSnapshot.hasUserSetImportance) {
            return false;
        }
        if (userSentiment != notificationSnapshot.userSentiment) {
            return false;
        }
        if (importance != notificationSnapshot.importance) {
            return false;
        }
        // Below S the shortcut never affects equality, even if the first constructor stored one.
        if (SdkLevel.AT_LEAST_S) {
            final ShortcutInfo conversationShortcut = this.conversationShortcut;
            String id;
            if (conversationShortcut == null) {
                id = null;
            }
            else {
                id = conversationShortcut.getId();
            }
            final ShortcutInfo conversationShortcut2 = notificationSnapshot.conversationShortcut;
            String id2;
            if (conversationShortcut2 == null) {
                id2 = null;
            }
            else {
                id2 = conversationShortcut2.getId();
            }
            if (!Intrinsics.areEqual(id, id2)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Chains fields with multiply-by-31, using 1231 and 1237 for true and false; three true
        // flags give (1231*31+1231)*31+1231 = 1222383.
        int hashCode = ((this.canShowBadge ? 1231 : 1237) * 31 + (this.isSuspended ? 1231 : 1237)) * 31
                + (this.matchesInterruptionFilter ? 1231 : 1237);
        final String channelId = this.channelId;
        // A null channel id adds 0, as do a null parent id and a null name below.
        hashCode = hashCode * 31 + (channelId == null ? 0 : channelId.hashCode());
        final String parentChannelId = this.parentChannelId;
        hashCode = hashCode * 31 + (parentChannelId == null ? 0 : parentChannelId.hashCode());
        final CharSequence channelName = this.channelName;
        hashCode = hashCode * 31 + (channelName == null ? 0 : channelName.hashCode());
        hashCode = hashCode * 31 + (this.hasUserSetImportance ? 1231 : 1237);
        hashCode = hashCode * 31 + this.userSentiment;
        // Only the list sizes are hashed, consistent with equals.
        hashCode = hashCode * 31 + this.smartReplies.size();
        hashCode = hashCode * 31 + this.smartActions.size();
        hashCode = hashCode * 31 + this.importance;
        if (SdkLevel.AT_LEAST_S) {
            final ShortcutInfo conversationShortcut = this.conversationShortcut;
            // A null shortcut adds no term, and below S the shortcut is skipped even when present.
            if (conversationShortcut != null) {
                hashCode = hashCode * 31 + conversationShortcut.getId().hashCode();
            }
        }
        return hashCode;
    }
    
    /** The conversation the notification belongs to, or null when it is not a conversation. */
    public ShortcutInfo getConversation() {
        // Null below S, when built from a ranking.
        return conversationShortcut;
    }

    /** False when the current interruption filter (Do Not Disturb) holds the notification back. */
    public boolean isImportant() {
        return matchesInterruptionFilter;
    }

    /** True while the posting app is suspended. */
    public boolean isBlocked() {
        return isSuspended;
    }

    /** The user's sentiment towards the channel: -1 negative, 0 neutral, 1 positive. */
    public int getUid() {
        // Holds 0 when built from a ranking below P.
        return userSentiment;
    }

    public String getId() {
        // Returns the channel id: null below O or when the ranking has no channel.
        return channelId;
    }

    public CharSequence getName() {
        // Returns the channel's display name, null under the same conditions as the id.
        return channelName;
    }

    /** Actions the system suggests for the notification. */
    public List<Notification.Action> getActions() {
        return smartActions;
    }

    /** Replies the system suggests for the notification. */
    public List<CharSequence> getExtraActions() {
        return smartReplies;
    }

    /**
     * Holds no state or methods; the static initializer passes null for the marker, which the
     * constructor ignores.
     */
    public static final class ImportanceMapper {
        public ImportanceMapper(final DefaultConstructorMarker marker) {
        }
    }
}
