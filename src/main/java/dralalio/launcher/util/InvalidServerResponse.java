/*
 * Non-retryable server connection failure for an unusable response. Bit 1 of the flags drops the
 * cause, and bit 2 builds the message from whatever cause is kept.
 */
package dralalio.launcher.util;

public final class InvalidServerResponse extends ServerConnectionException {
    public InvalidServerResponse() {
        // Flags 3 drop the cause and build the message, which gives "Invalid server response: no
        // cause message".
        this(null, null, 3);
    }

    public InvalidServerResponse(Throwable cause, String message) {
        super(false, null, message);
    }

    public InvalidServerResponse(Throwable cause, String message, int iesFlags) {
        super(false, effectiveCause(cause, iesFlags), effectiveMessage(cause, iesFlags));
    }

    private static Throwable effectiveCause(Throwable cause, int iesFlags) {
        boolean omitCause = (iesFlags & 1) != 0;
        return omitCause ? null : cause;
    }


    /**
     * Without bit 2 the message is null.
     */
    private static String effectiveMessage(Throwable cause, int iesFlags) {
        boolean includeMessage = (iesFlags & 2) != 0;
        if (!includeMessage) {
            return null;
        }
        Throwable cause1 = effectiveCause(cause, iesFlags);
        String message = cause1 == null ? null : cause1.getMessage();
        if (message == null) {
            message = "no cause message";
        }
        return "Invalid server response: " + message;
    }
}
