/*
 * A mutable holder: rows share one instance, so a change to expanded made through one row is seen
 * by all of them.
 */
package app.launcher;

/**
 * Whether a section of toggle rows is expanded; the rows of one section share it, so a toggle
 * listener can tell which section a row belongs to.
 */
public final class ExpandState {
    public boolean expanded;

    public ExpandState(boolean expanded) {
        this.expanded = expanded;
    }
}
