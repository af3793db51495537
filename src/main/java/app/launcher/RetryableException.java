/*
 * An IOException subclass that carries only a message, so catch blocks for IOException also
 * receive it.
 */
package app.launcher;

import java.io.IOException;

/** A shell I/O failure after which the job may be run again (a new shell is built). */
public class RetryableException extends IOException {
    public RetryableException(String message) {
        super(message);
    }
}
