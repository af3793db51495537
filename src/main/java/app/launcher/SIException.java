/*
 * Checked exception that carries a message and an optional cause.
 */
package app.launcher;

/** A licence token whose structure, issuer or signature does not check out. */
public final class SIException extends Exception {
    public SIException(String message, Throwable cause) {
        super(message, cause);
    }

    /** Bit 2 of the default mask leaves the cause out. */
    public SIException(String message, Throwable cause, int defaults) {
        // Example: defaults 2 or 3 drop the cause; defaults 0 or 1 keep it.
        super(message, (defaults & 2) != 0 ? null : cause);
    }
}
