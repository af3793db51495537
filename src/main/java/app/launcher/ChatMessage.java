/*
 * An immutable message value plus a parser that turns the bundles of a MessagingStyle
 * notification's messages extra into a list. The parser keeps the array order and builds each
 * sender through ChatPerson.
 */
package app.launcher;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** One message of a MessagingStyle notification; sender is null for the device's user. */
public final class ChatMessage {

    /**
     * A static instance named Companion, so callers reach the parser as ChatMessage.Companion.
     */
    public static final Parser Companion = new Parser();

    public final CharSequence text;
    public final long timestamp;
    public final ChatPerson sender;

    public ChatMessage(CharSequence text, long timestamp, ChatPerson sender) {
        this.text = text;
        this.timestamp = timestamp;
        this.sender = sender;
    }

    @Override
    public String toString() {
        return "ChatMessage(" + sender + ": " + text + ")";
    }

    public static final class Parser {
        /**
         * The messages of the android.messages extra, oldest first; bundles without text are
         * skipped.
         */
        public List<ChatMessage> fromParcelables(Parcelable[] parcelables) {
            // The list is sized to the array up front, so the array must not be null; entries that
            // are not Bundles are skipped.
            List<ChatMessage> messages = new ArrayList<>(parcelables.length);
            for (Parcelable parcelable : parcelables) {
                if (!(parcelable instanceof Bundle)) {
                    continue;
                }
                Bundle bundle = (Bundle) parcelable;
                CharSequence text = bundle.getCharSequence("text");
                if (text == null) {
                    continue;
                }
                // A missing time reads as 0 from getLong; a null sender stands for the device's
                // user.
                messages.add(new ChatMessage(text, bundle.getLong("time"), ChatPerson.fromMessageBundle(bundle)));
            }
            return messages;
        }
    }
}
