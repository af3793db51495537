/*
 * Read-only pair of flags for whether something is enabled and selected.
 */
package app.launcher;

public interface ToggleState {
    boolean isEnabled();
    boolean isSelected();
}
