/*
 * An unchecked exception carrying a message and an optional cause; the three-argument form can
 * drop the cause.
 */
package dralalio.launcher.util;

/**
 * An item (app, shortcut, user profile) that cannot be built or found: no label, no icon, an
 * invalid intent or serial number.
 */
public final class EntityException extends RuntimeException {
    public EntityException(String message, Throwable cause) {
        super(message, cause);
    }

    /** Bit 2 of the mask leaves the cause out. */
    public EntityException(String message, Throwable cause, int mask) {
        // Example: mask 3 has the 2 bit set and drops the cause, while mask 1 keeps it.
        this(message, (mask & 2) != 0 ? null : cause);
    }

    public EntityException(String message) {
        this(message, null);
    }
}
