/*
 * Callback a single-selection feed calls with both its new and its previous selection.
 */
package app.launcher;

/** Told when the selected item of a single-selection feed changes. */
public interface SelectionListener {
    void onSelectionChanged(FeedPages feed, ListItem newSelection, ListItem oldSelection);
}
