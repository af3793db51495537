/*
 * Holds, for one notification, the action chosen for direct reply together with its intent, remote
 * input and suggested texts. The constructor stores every reference as given, without copies or
 * checks.
 */
package app.launcher;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;

import java.util.List;

/**
 * The direct-reply action of a notification: the action whose free-form RemoteInput takes the
 * reply text, the intent the reply is sent through, and the suggested replies.
 */
public final class ReplyAction {

    public final NotificationItem item;
    public final ActionItem actionItem;
    public final Notification.Action action;
    public final PendingIntent pendingIntent;
    public final RemoteInput remoteInput;
    public final List<CharSequence> choices;

    public ReplyAction(NotificationItem item, ActionItem actionItem, Notification.Action action,
                       PendingIntent pendingIntent, RemoteInput remoteInput, List<CharSequence> choices) {
        this.item = item;
        this.actionItem = actionItem;
        this.action = action;
        this.pendingIntent = pendingIntent;
        this.remoteInput = remoteInput;
        this.choices = choices;
    }

    @Override
    public String toString() {
        // Only the notification key is printed, so two replies of the same notification print
        // alike; item must be non-null here.
        return "ReplyAction(" + item.getKey() + ")";
    }
}
