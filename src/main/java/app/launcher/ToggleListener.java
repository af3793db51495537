/*
 * Single callback taking the toggled item, its new checked state and its ExpandState.
 */
package app.launcher;

/** Told when a toggle row of a section is checked or unchecked by the user. */
public interface ToggleListener {
    void onAppToggled(ListItem item, boolean checked, ExpandState expandState);
}
