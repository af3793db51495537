/*
 * Shows OptionItem tiles in a RecyclerView from a SortedItemList. The list's callback orders items
 * by their own compareTo, matches identity by itemId and content by isSameContent, and turns each
 * insert, remove, move or change into the matching notify call, so rows update one by one instead
 * of through a full refresh. Each item picks its view type and binds itself. Clicks and long
 * clicks are wired per view through listeners that get the adapter. onItemAction lets the clicked
 * item handle the action and rebinds the row when it refuses. Selection and moving are always off,
 * and the attach, detach, recycle and toggle hooks do nothing.
 */
package app.launcher;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.launcher.SortedListAdapter.SortedItemList;

public class SortedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TileActionHandler, TileBinder {
    public final HomeScreen host;
    public final SortedItemList<OptionItem> items = new SortedItemList<>(
            OptionItem.class,
            new SortedItemList.Callback() {
                @Override
                public int compare(Object o, Object o1) {
                    OptionItem itemInfo = (OptionItem) o;
                    OptionItem itemInfo2 = (OptionItem) o1;
                    // Each OptionItem must be Comparable to itself; otherwise this cast throws
                    // when the list sorts.
                    return ((Comparable) itemInfo).compareTo(itemInfo2);
                }

                @Override
                public boolean areContentsTheSame(Object itemInfo, Object itemInfo2) {
                    return ((OptionItem) itemInfo).isSameContent((OptionItem) itemInfo2);
                }

                @Override
                public boolean areItemsTheSame(Object o, Object o1) {
                    OptionItem itemInfo = (OptionItem) o;
                    OptionItem itemInfo2 = (OptionItem) o1;
                    // Equal ids make a changed item an in-place update instead of a removal plus
                    // an insert.
                    return itemInfo.itemId == itemInfo2.itemId;
                }

                @Override
                public void onInserted(int i, int i2) {
                    SortedItemAdapter.this.notifyItemRangeInserted(i, i2);
                }

                @Override
                public void onRemoved(int i, int i2) {
                    SortedItemAdapter.this.notifyItemRangeRemoved(i, i2);
                }

                @Override
                public void onMoved(int i, int i2) {
                    SortedItemAdapter.this.notifyItemMoved(i, i2);
                }

                @Override
                public void onChanged(int i, int i2) {
                    // A null payload makes RecyclerView rebind the whole row.
                    SortedItemAdapter.this.notifyItemRangeChanged(i, i2, null);
                }
            });

    public SortedItemAdapter(HomeScreen homeScreen) {
        this.host = homeScreen;
    }

    @Override
    public final void onItemAction(TileViewHolder holder, int i) {
        int position = holder.getBindingAdapterPosition();
        Boolean boolValueOf = null;
        // Holders not bound to a position report -1 and are ignored.
        if (position != -1) {
            OptionItem optionItem = this.items.get(position);
            if (optionItem != null) {
                boolValueOf = Boolean.valueOf(optionItem.handleAction(position, i));
            }
            // Only an explicit false rebinds the row; a true result, or null when no item is
            // found, leaves it as it is.
            if (Intrinsics.areEqual(boolValueOf, Boolean.FALSE)) {
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public final void onViewAttached(TileViewHolder holder) {
    }

    @Override
    public final void onViewDetached(TileViewHolder holder) {
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    @Override
    public final int getItemViewType(int i) {
        // The view type chosen here is the one createTile receives when a holder is needed.
        return this.items.get(i).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        TileViewHolder tileHolder = (TileViewHolder) holder;
        this.items.get(i).bind(tileHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TileViewHolder.Companion.createTile(this, parent, viewType);
    }

    @Override
    public final void attachClick(final TileViewHolder holder, View itemView) {
        itemView.setOnClickListener(new IndexedClickListener(this, holder, 2));
    }

    @Override
    public final void attachLongClick(final TileViewHolder holder, View itemView) {
        itemView.setOnLongClickListener(new HolderLongClickListener(holder, this));
    }

    @Override
    public final OptionItem getItemAt(RecyclerView.ViewHolder holder) {
        OptionItem optionItem;
        int position = holder.getBindingAdapterPosition();
        // Returns null for an unbound holder or for a position past the list's end, for example
        // position 5 in a list of size 5.
        return (position == -1 || position >= this.items.size() || (optionItem = this.items.get(position)) == null) ? null : optionItem;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final boolean isItemSelected(OptionItem optionItem) {
        return false;
    }

    @Override
    public final boolean canMoveItem(int i, int i2) {
        return false;
    }

    @Override
    public final void onHolderToggled(TileViewHolder holder, boolean z) {
    }
}
