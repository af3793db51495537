/*
 * Describes one action chip of a notification with its title, icon and two possible targets. The
 * Factory builds chips from notification actions and returns null for actions that cannot be shown
 * or fired. Other callers construct chips directly and may pass only an intent.
 */
package app.launcher;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One action chip of a notification: the notification's own action, or a person or contextual
 * action that only carries an intent.
 */
public final class ActionItem {

    /**
     * The factory is exposed under the name Kotlin callers expect for a companion.
     */
    public static final Factory Companion = new Factory();

    /** The notification action, or null for an action that is not one. */
    public final Notification.Action action;
    public final CharSequence title;
    public final Drawable icon;
    /**
     * A tap tries this first and uses intent only when it is null.
     */
    public final PendingIntent pendingIntent;
    /** Started when there is no pending intent. */
    public final Intent intent;

    public ActionItem(Notification.Action action, CharSequence title, Drawable icon, PendingIntent pendingIntent, Intent intent) {
        this.action = action;
        this.title = title;
        this.icon = icon;
        this.pendingIntent = pendingIntent;
        this.intent = intent;
    }

    @Override
    public String toString() {
        // Prints only the title, so two different chips with the same title look the same in logs.
        return "ActionItem(" + title + ")";
    }

    public static final class Factory {
        /**
         * The chip for a notification action, or null for an action without a title or without a
         * pending intent, which can't be shown or fired.
         */
        public ActionItem fromAction(Notification.Action action) {
            if (action == null || action.title == null || action.title.length() == 0 || action.actionIntent == null) {
                return null;
            }
            // A notification action chip carries no icon and no plain intent; the pending intent
            // is always its target.
            return new ActionItem(action, action.title, null, action.actionIntent, null);
        }
    }
}
