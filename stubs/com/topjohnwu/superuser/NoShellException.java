// Stand-in for libsu (com.topjohnwu.superuser), which no registry serves. Written from its callers
// in this project (app/launcher/TaskRunnable.java), not from libsu's source.
package com.topjohnwu.superuser;

/**
 * Thrown when no shell process could be started. TaskRunnable catches it around each attempt to
 * build a shell ("su --mount-master", then "su", then "sh") and falls through to the next one, so
 * it is unchecked: the build calls it guards declare no exceptions.
 */
public class NoShellException extends RuntimeException {
    public NoShellException(String message) {
        super(message);
    }

    public NoShellException(String message, Throwable cause) {
        super(message, cause);
    }
}
