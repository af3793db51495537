package app.launcher;

/**
 * The loop a Mailbox's request/reply exchanges run on.
 */
public class MessageLoop {
    /** Receives the reply of a Mailbox request. */
    public interface Receiver {
    }
}
