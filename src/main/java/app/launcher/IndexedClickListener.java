/*
 * Looks up the row at click time, not at bind time, so a holder reused for another row sends
 * clicks to the row it now shows.
 */
package app.launcher;

import android.view.View;

/**
 * The click listener of a tile list's rows: a click goes to the row the holder shows. The index
 * names which of the list's click lambdas this is (2: the row's own click).
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final TileActionHandler adapter;
    public final TileViewHolder holder;
    public final int index;

    public IndexedClickListener(TileActionHandler adapter, TileViewHolder holder, int index) {
        this.adapter = adapter;
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        OptionItem item = adapter.getItemAt(holder);
        // A null item drops the click.
        if (item != null) {
            item.onItemClick(holder, view);
        }
    }
}
