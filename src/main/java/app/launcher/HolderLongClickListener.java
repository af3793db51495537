/*
 * Routes a long click on a row's view to the OptionItem that the adapter maps to that row's
 * holder.
 */
package app.launcher;

import android.view.View;

/** The long-click listener of a tile list's rows: the long click goes to the row the holder shows. */
public final class HolderLongClickListener implements View.OnLongClickListener {
    public final TileViewHolder holder;
    public final TileActionHandler adapter;

    public HolderLongClickListener(TileViewHolder holder, TileActionHandler adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        OptionItem item = adapter.getItemAt(holder);
        // With no item for the holder the click is not consumed (false), so the view's default
        // long-click handling can go on; otherwise the item's own answer decides.
        return item != null && item.onItemLongClick(holder, view);
    }
}
