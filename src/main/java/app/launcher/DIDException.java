/*
 * Carries a fixed message and no cause, so callers can tell it apart only by its type.
 */
package app.launcher;

/** A licence token issued for another device: its "did" claim does not name this one. */
public final class DIDException extends Exception {
    public DIDException() {
        super("Device id of the token does not match.");
    }
}
