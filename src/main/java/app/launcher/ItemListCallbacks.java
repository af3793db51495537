/*
 * Declares what a row's view holder may ask of its list adapter, on top of TileBinder; most
 * requests are keyed by the holder rather than by a row or position.
 */
package app.launcher;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What the rows' holders ask their list adapter: the row at a holder, the row's icon, pinning,
 * removal and moves of rows, and clicks.
 */
public interface ItemListCallbacks extends TileBinder {
    /** Null when the holder shows no row of the current list. */
    OptionItem getItemAt(RecyclerView.ViewHolder viewHolder);

    boolean isPinned(OptionItem item);

    void updateIconState(TileViewHolder viewHolder, boolean animate);

    void removeHolderItem(TileViewHolder viewHolder);

    void moveItem(TileViewHolder viewHolder, int toPosition);

    void notifyItemClicked(TileViewHolder viewHolder);
}
