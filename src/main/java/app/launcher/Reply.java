package app.launcher;

/**
 * The pending reply of a Mailbox request.
 */
public class Reply {
}
