/*
 * Host kind with a single constant, matched by dialogs meant for it.
 */
package app.launcher;

/** Host kind of the settings activity. */
public enum AnimatorType implements AnimatorRegistry {
    SETTINGS
}
