/*
 * Resolves message info for MessageLite subclasses by asking the class's default instance for it,
 * and rejects every other class.
 */
package app.launcher;

public final class MessageInfoFactory implements MessageFactory {

    public static final MessageInfoFactory INSTANCE = new MessageInfoFactory();

    @Override
    public final boolean isSupported(Class<?> messageType) {
        return MessageLite.class.isAssignableFrom(messageType);
    }

    @Override
    public final Status messageInfoFor(Class<?> messageType) {
        Status info;
        // Checked again here, so callers that skip isSupported still get an
        // IllegalArgumentException for other types.
        if (MessageLite.class.isAssignableFrom(messageType)) {
            try {
                // Any failure from the lookup or the call, including a result that is not a
                // Status, is wrapped in a RuntimeException that names the class.
                info = (Status) MessageLite.getDefaultInstance(messageType.asSubclass(MessageLite.class)).newMessageInfo(3, null, null);
            } catch (Exception e) {
                String valueOf = String.valueOf(messageType.getName());
                throw new RuntimeException(valueOf.length() != 0 ? "Unable to get message info for ".concat(valueOf) : new String("Unable to get message info for "), e);
            }
        } else {
            String valueOf2 = String.valueOf(messageType.getName());
            throw new IllegalArgumentException(valueOf2.length() != 0 ? "Unsupported message type: ".concat(valueOf2) : new String("Unsupported message type: "));
        }
        return info;
    }
}
