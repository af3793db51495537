/*
 * Base class of every list row. It carries the host screen and its context, a view type and a
 * stable id, and offers no-op hooks that subclasses override for binding, clicks, moves and
 * swipes. The adapter calls bind, which forwards to bindViewHolder, so a subclass can override
 * either level. The adapters' diffing relies on the class, view type and id and on isSameContent.
 * getContainer decides the row's span in a two-column grid from the view type alone.
 */
package app.launcher;

import android.content.Context;
import android.view.View;

/**
 * A row of the launcher's lists (home rows, list pages, sheets): its view type picks the holder
 * that shows it, its id keeps the row's view across list changes. The adapter binds a row to its
 * holder and passes clicks to it.
 */
public abstract class OptionItem {
    /** The screen the row acts on. */
    public final ItemContext host;
    public final Context context;
    /**
     * Not final: a subclass may change the type after construction, which changes its holder and,
     * through getContainer, its span.
     */
    public int viewType;
    public final long itemId;

    public OptionItem(ItemContext host, int viewType, long itemId) {
        this.host = host;
        // Copied from the host once, so context stays the one the host had at construction.
        this.context = host.context;
        this.viewType = viewType;
        this.itemId = itemId;
    }

    /** Bit 4 of the mask gives the row a new id instead of itemId. */
    public OptionItem(ItemContext host, int viewType, long itemId, int mask) {
        // For example, mask 4 or 6 replaces itemId with ItemDefaults.nextId(), while mask 2 keeps
        // the given itemId.
        this(host, viewType, (mask & 4) != 0 ? ItemDefaults.nextId() : itemId);
    }

    /** The row lies in the scrollbar section the finger is on (ScrollbarController.poll). */
    public boolean sectionSelected;

    public void setSelected(boolean selected) {
        this.sectionSelected = selected;
    }

    /** The scrollbar section the row belongs to; null for rows outside the sections. */
    public ActionSource getAction() {
        return null;
    }

    /** Bit 4 asks the adapter to load the icon of the row's item (ExpandableHolder rows). */
    public int getFlags() {
        return 0;
    }

    /** Shows the row in the holder. */
    public void bind(TileViewHolder holder) {
        bindViewHolder(holder);
    }

    public void bindViewHolder(TileViewHolder holder) {
    }

    public void unbind(TileViewHolder holder) {
    }

    public void onItemClick(TileViewHolder holder, View view) {
    }

    public boolean onItemLongClick(TileViewHolder holder, View view) {
        return false;
    }

    /** Whether the row shows the same content as other, so its view need not be rebound. */
    public boolean isSameContent(OptionItem other) {
        // Uses class equality rather than instanceof, so a subclass row never matches its parent
        // type even with the same view type and id; null gives false.
        return other != null && other.getClass() == getClass() && viewType == other.viewType && itemId == other.itemId;
    }

    /** Lets the row handle being dragged from one position to another; false leaves it to the list. */
    public boolean handleMove(int fromPosition, int toPosition) {
        return false;
    }

    /** Lets the row handle an action on it (a swipe); false has the list rebind the row. */
    public boolean handleAction(int position, int action) {
        return false;
    }

    /** Rows with a label hide it when the home screen labels are turned off. */
    public void setHideLabel(boolean hide) {
    }

    public void setLabelHidden(boolean hidden) {
        // Forwards to setHideLabel, so rows need to override only one method.
        setHideLabel(hidden);
    }

    /**
     * Whether the row takes the whole width of a two-column grid: padding, the at-a-glance tile,
     * section headers, the media player, spacers and home widgets do; other rows take one column.
     */
    public boolean getContainer() {
        // For example, viewType 8 returns true and spans both columns, while viewType 9 (the
        // folder pop-up app row) returns false and takes one.
        switch (viewType) {
            case 1: case 2: case 5: case 6: case 8: case 18: case 32:
                return true;
            default:
                return false;
        }
    }
}
