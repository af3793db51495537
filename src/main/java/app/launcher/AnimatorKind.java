/*
 * Host kind with a single constant, for dialogs that belong to that one screen.
 */
package app.launcher;

/** Host kind of the permission usage activity: its details dialog shows only there. */
public enum AnimatorKind implements AnimatorRegistry {
    PERMISSION_USAGE_DETAILS
}
