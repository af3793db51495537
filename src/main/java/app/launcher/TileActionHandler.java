/*
 * Callbacks between a tile list and the code that owns its rows. Holders report attach, detach,
 * toggle and row actions here. They also ask back which OptionItem they show, whether it is
 * selected, and whether a drag from one position to another may go.
 */
package app.launcher;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a tile list (SortedItemAdapter) answers for its rows: the row behind a holder, which its
 * click listeners ask, and the row's swipe, drag and selection.
 */
public interface TileActionHandler {
    /** A swipe or other action on the row of the holder. */
    void onItemAction(TileViewHolder holder, int action);

    void onViewAttached(TileViewHolder holder);

    void onViewDetached(TileViewHolder holder);

    /** The row the holder shows; null when it shows none. */
    OptionItem getItemAt(RecyclerView.ViewHolder holder);

    boolean isItemSelected(OptionItem item);

    boolean canMoveItem(int from, int to);

    void onHolderToggled(TileViewHolder holder, boolean on);
}
