/*
 * A FeedPages whose current and currentWidget both return the selected item; isPinnable is true
 * whenever an item is selected.
 */
package app.launcher;

/**
 * A feed holding one item that stands for a place (the home widget): replacing the item tells the
 * selection listener.
 */
public class FeedFetchJob extends FeedPages {
    /** Whether an item takes the place (its picker then replaces it). */
    public boolean isPinnable() {
        return getSelectedItem() != null;
    }

    /** The dialog the place's picker was opened from, shown again when the user goes back. */
    public PopupSlot parent;

    public FeedFetchJob(FeedListener feedListener, SelectionListener listener, int kind, int variant, ListItem current) {
        // The last argument passed to the base constructor is always null for this feed.
        super(feedListener, listener, kind, variant, current, null);
    }

    public final ListItem current() {
        return getSelectedItem();
    }

    public final ListItem currentWidget() {
        return getSelectedItem();
    }
}
