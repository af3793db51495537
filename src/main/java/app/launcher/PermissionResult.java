/*
 * Three permission outcomes: granted, denied once, or denied for good.
 */
package app.launcher;

public enum PermissionResult {
    GRANTED,
    DENIED_ONCE,
    DENIED_FOREVER;


    private PermissionResult() {
    }

    static {
        int i = 5 | 0;
    }
}
