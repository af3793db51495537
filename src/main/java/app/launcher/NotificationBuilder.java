/*
 * Collects notification settings in public fields, then build turns them into a platform
 * Notification through NotificationBuilderHelper, which supplies the platform builder, extras and
 * group alert behaviour. The constructor seeds a blank Notification that setFlag edits directly.
 * build attaches a big-text style when one is set, silences sound and vibration for grouped
 * notifications on older API levels, and marks the result's extras with the compat template name.
 */
package app.launcher;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public class NotificationBuilder {
    public Context context;
    public String channelId;

    public Notification notification;

    public ArrayList<Action> actions = new ArrayList<>();
    public ArrayList<ExtraAction> extraActions = new ArrayList<>();
    public ArrayList<Action> wearableActions = new ArrayList<>();
    public boolean showWhen = true;
    public boolean localOnly = false;
    public String groupKey;
    public boolean groupSummary;
    public int number = 0;
    public CharSequence contentText;
    public int priority = Notification.PRIORITY_DEFAULT;
    public CharSequence subText;
    public Bundle extras;
    public int visibility;
    public Style style;
    @Deprecated
    public ArrayList<String> legacyPeople;
    public boolean showBadge;
    public PendingIntent contentIntent;

    public NotificationBuilder(Context context, String channelId) {
        notification = new Notification();
        this.context = context;
        this.channelId = channelId;

        // Set defaults to match the defaults of a Notification
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        visibility = Notification.VISIBILITY_PRIVATE;
        legacyPeople = new ArrayList<>();
        showBadge = true;
    }

    /**
     * Caps text at 5120 characters: a 6000-character string comes back as its first 5120, while
     * null or shorter text is returned unchanged.
     */
    public static CharSequence limitText(CharSequence text) {
        final int MAX = 5 * 1024; //5k
        if (text != null && text.length() > MAX) {
            text = text.subSequence(0, MAX);
        }
        return text;
    }

    public Notification build() {
        // The style is read through the helper's builder reference rather than from this.style.
        NotificationBuilderHelper helper = new NotificationBuilderHelper(this);
        Style style = helper.builder.style;
        if (style != null) {
            // The cast requires any set style to be a BigTextNotificationStyle; another Style
            // subclass throws ClassCastException here.
            BigTextNotificationStyle bigTextStyle = (BigTextNotificationStyle) style;
            // Constructing the platform BigTextStyle on the platform builder attaches it there, so
            // the build below includes the big text, with no big title.
            new Notification.BigTextStyle(helper.platformBuilder).setBigContentTitle(null)
                    .bigText(bigTextStyle.bigText);
        }
        int sdk = Build.VERSION.SDK_INT;
        Notification notification;
        // On API 26 and up the built notification is returned without any manual silencing.
        if (sdk >= 26) {
            notification = helper.platformBuilder.build();
        } else if (sdk >= 24) {
            notification = helper.platformBuilder.build();
            // 0x200 marks a group summary; silence it or its children depending on the group alert behaviour
            if (helper.groupAlertBehavior != 0) {
                // Behaviour 2 silences only the summary and behaviour 1 only the children; a
                // notification without a group is left alone either way.
                if (notification.getGroup() != null && (notification.flags & 0x200) != 0
                        && helper.groupAlertBehavior == 2) {
                    helper.removeSoundAndVibration(notification);
                }
                if (notification.getGroup() != null && (notification.flags & 0x200) == 0
                        && helper.groupAlertBehavior == 1) {
                    helper.removeSoundAndVibration(notification);
                }
            }
        } else {
            // Below API 24 the helper's extras are copied onto the platform builder before
            // building, then the same silencing rules apply.
            helper.platformBuilder.setExtras(helper.extras);
            notification = helper.platformBuilder.build();
            if (helper.groupAlertBehavior != 0) {
                if (notification.getGroup() != null && (notification.flags & 0x200) != 0
                        && helper.groupAlertBehavior == 2) {
                    helper.removeSoundAndVibration(notification);
                }
                if (notification.getGroup() != null && (notification.flags & 0x200) == 0
                        && helper.groupAlertBehavior == 1) {
                    helper.removeSoundAndVibration(notification);
                }
            }
        }
        if (style != null) {
            Bundle extras = notification.extras;
            // The androidx BigTextStyle class name is recorded only when the built notification
            // has an extras bundle.
            if (extras != null) {
                extras.putString("androidx.core.app.extra.COMPAT_TEMPLATE",
                        "androidx.core.app.NotificationCompat$BigTextStyle");
            }
        }
        return notification;
    }

    /**
     * Sets or clears only the mask bits; with mask 0b0110 and false, flags 0b0111 become 0b0001.
     */
    public final void setFlag(int mask, boolean value) {
        if (value) {
            notification.flags |= mask;
        } else {
            notification.flags &= ~mask;
        }
    }

    public NotificationBuilder setSubText(CharSequence text) {
        subText = limitText(text);
        return this;
    }

    /**
     * Add a rich notification style to be applied at build time.
     *
     * @param style Object responsible for modifying the notification style.
     */
    public NotificationBuilder setStyle(Style style) {
        // Links style and builder both ways; the recursive call happens after style.builder is set
        // to this, so on that pass this.style equals style and it returns at once, while null just
        // clears the style.
        if (this.style != style) {
            this.style = style;
            if (this.style != null && this.style.builder != this) {
                this.style.builder = this;
                setStyle(this.style);
            }
        }
        return this;
    }
}
