/*
 * Long-click handler for one list row: it resolves the row's current item through the adapter and
 * passes the long click to that item.
 */
package app.launcher;

import android.view.View;

/**
 * Long clicks on a list row: the row under the holder gets them (kind 1, the only kind made).
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final ItemListAdapter adapter;
    public final TileViewHolder holder;
    public final int kind;

    public LongClickListener(ItemListAdapter adapter, TileViewHolder holder, int kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View view) {
        // The item is looked up at click time, so a holder that was rebound to another item
        // reaches the new one.
        OptionItem item = adapter.getItemAt(holder);
        // With no item the result is false, so the long click is not consumed and the view handles
        // it normally.
        return item != null && item.onItemLongClick(holder, view);
    }
}
