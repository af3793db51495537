/*
 * Adapts SortedListAdapter for subclasses. The constructor picks the starting items from a flag
 * mask, and createViewHolder passes each inflated view and its layout id to the abstract
 * onCreateViewHolder. attachClickListener hands click wiring to the base's bindClickListener.
 */
package app.launcher;

import android.view.View;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A SortedListAdapter whose subclasses make a view holder for each view type (a layout id) and
 * bind a holder to the item at its position; clicks can be handed the item the holder shows.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseSortedAdapter<T extends SortedListAdapter.SortedItem> extends SortedListAdapter {

    /** Bit 2 of defaults starts the adapter empty instead of with items. */
    public BaseSortedAdapter(Class<T> itemClass, List<T> items, int defaults) {
        // A null items list also starts empty, so the base never receives null; defaults 6 has bit
        // 2 set and starts empty even with items, while defaults 1 keeps them.
        super(itemClass, (defaults & 2) != 0 || items == null ? Collections.emptyList() : items);
    }

    /** The holder of a view inflated from the layout viewType. */
    public abstract SortedListAdapter.ItemViewHolder onCreateViewHolder(View view, int viewType);

    @Override
    public SortedListAdapter.ItemViewHolder createViewHolder(View view, int viewType) {
        // Delegating keeps the choice of holder for each view type in the subclass.
        return onCreateViewHolder(view, viewType);
    }

    /**
     * Clicks on view go to listener with the view and the item the holder shows at click time;
     * a holder no longer in the list drops the click.
     */
    public final void attachClickListener(SortedListAdapter.ItemViewHolder holder, View view,
                                          Function2<? super View, ? super T, Unit> listener) {
        bindClickListener(holder, view, listener);
    }

    /** A holder of items of type I. */
    public abstract class BaseViewHolder<I extends T> extends SortedListAdapter.ItemViewHolder<SortedListAdapter.SortedItem> {
        public BaseViewHolder(View view) {
            super(view);
        }
    }
}
