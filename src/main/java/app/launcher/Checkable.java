/*
 * Declares a single query for whether an item is checked.
 */
package app.launcher;

public interface Checkable {
    boolean isChecked();
}
