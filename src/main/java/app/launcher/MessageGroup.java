/*
 * Groups consecutive messages from one sender in a conversation notification and produces that
 * sender's avatar. The group takes its sender from the first message, and later messages are
 * appended to the list.
 */
package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** A run of consecutive messages of one sender in a conversation notification. */
public final class MessageGroup {

    /** The sender's key, or name when it has none; null for the device's user. */
    public final CharSequence senderKey;
    /**
     * Taken from the first message; null means the device's user.
     */
    public final ChatPerson sender;
    /**
     * Starts with the first message; callers append the rest.
     */
    public final List<ChatMessage> messages = new ArrayList<>();

    /**
     * The first message is required, so a group is never empty.
     */
    public MessageGroup(CharSequence senderKey, ChatMessage first) {
        this.senderKey = senderKey;
        this.sender = first.sender;
        messages.add(first);
    }

    /**
     * The sender's avatar: their own icon, else a letter avatar in a shade of color; null for the
     * user's own messages or a sender without a name.
     */
    public Drawable createIcon(Context context, int color) {
        // The user's own messages have no sender and get no avatar.
        if (sender == null) {
            return null;
        }
        // The sender's own icon is tried first; a missing icon or a failed load gives null.
        Drawable icon = sender.icon == null ? null : sender.icon.loadDrawable(context);
        if (icon != null) {
            return icon;
        }
        // Without an icon the avatar is built from the sender and the given colour.
        return NotificationSummary.Companion.createAvatar(context, sender, color, true);
    }
}
