/*
 * Kotlin function object that maps a chat message to its text, used as the selector when one
 * sender's messages are joined.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Picks the text of a message, for joining the messages of one sender. */
public final class MessageTextSelector extends Lambda<CharSequence> implements Function1<ChatMessage, CharSequence> {

    /**
     * Shared instance, so callers need not allocate one.
     */
    public static final MessageTextSelector INSTANCE = new MessageTextSelector();

    public MessageTextSelector() {
        // The arity passed to Lambda is 1, matching Function1.
        super(1);
    }

    @Override
    public CharSequence invoke(ChatMessage message) {
        // The text is returned as is, including null.
        return message.text;
    }
}
