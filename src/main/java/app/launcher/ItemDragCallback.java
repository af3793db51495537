/*
 * Lets an ItemTouchHelper drag only the rows the adapter reports as pinned, and only vertically;
 * the zero swipe flags switch swiping off. Each move between two adapter positions is handed to
 * the adapter's onItemMove, whose answer tells the helper whether the row moved.
 */
package app.launcher;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags of the home list's rows (ItemRepository.dragCallback): only rows the adapter pins (toggle
 * rows showing a drag handle) move, up or down, and the adapter decides where they may go.
 */
public final class ItemDragCallback extends ItemTouchHelper.Callback {
    public final ItemListAdapter adapter;

    public ItemDragCallback(ItemListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        OptionItem item = adapter.getItemAt(viewHolder);
        // Returning 0 for an unknown or unpinned row gives it no movement at all, so the helper
        // never starts a drag on it.
        if (item == null || !adapter.isPinned(item)) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A holder that is being removed or not yet laid out reports NO_POSITION (-1); refusing
        // the move keeps -1 from reaching the adapter.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        return adapter.onItemMove(from, to);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Rows are not swiped away.
    }
}
