/*
 * Base checked error for talking to a server, holding whether a retry makes sense. The
 * four-argument constructor lets flag bits drop the cause (bit 2) and rebuild the message (bit 4).
 */
package dralalio.launcher.util;

public class ServerConnectionException extends Exception {
    public final boolean retryable;

    public ServerConnectionException(boolean retryable, Throwable cause, String message) {
        super(message, cause);
        this.retryable = retryable;
    }

    public ServerConnectionException(boolean retryable, Throwable cause, String message, int fsceFlags) {
        super(effectiveMessage(cause, message, fsceFlags), effectiveCause(cause, fsceFlags));
        this.retryable = retryable;
    }

    private static Throwable effectiveCause(Throwable cause, int fsceFlags) {
        boolean omitCause = (fsceFlags & 2) != 0;
        return omitCause ? null : cause;
    }

    /**
     * With bit 4, the given message is ignored and a new one is built from the kept cause. For
     * example, flags 6 drop the cause and give "Server connection exception: no cause message".
     */
    private static String effectiveMessage(Throwable cause, String message, int fsceFlags) {
        boolean includeMessage = (fsceFlags & 4) != 0;
        if (!includeMessage) {
            return message;
        }
        Throwable cause1 = effectiveCause(cause, fsceFlags);
        String message1 = cause1 == null ? null : cause1.getMessage();
        if (message1 == null) {
            message1 = "no cause message";
        }
        return "Server connection exception: " + message1;
    }
}
