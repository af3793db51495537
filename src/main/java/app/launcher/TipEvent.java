/*
 * Base row tied to a ListItem, whose hooks form chains that a subclass can cut into at any step.
 * Binding runs bindViewHolder, then onBindViewHolder, then attachItem, which is empty here. A
 * click runs onItemClick, then onClick, then bind, which passes the item, the clicked view, this
 * row and an animation bundle to the item's onAction. handleAction forwards to canDropTo, which
 * refuses every action unless a subclass overrides it.
 */
package app.launcher;

import android.view.View;

/**
 * A row of the launcher's lists that belongs to an item ([item]): the notification
 * previews shown under an app (one notification, or several collapsed into one row) and the usage
 * tips of the ranking. Binding, clicks and actions go through the hooks subclasses override.
 */
public class TipEvent extends OptionItem {

    /** The screen the row acts on. */
    public final ItemContext itemContext;
    /** The view type the row was made with; a subclass may derive its own from it. */
    public final int viewTypeBase;
    /** The flags of the row it stands under. */
    public final int baseFlag;
    /** The span of the row it stands under. */
    public final int spanSize;
    /** The kind of tip (12: the app is used a lot); 0 for other rows. */
    public final int kind;
    /** The tip's code; the same as kind. */
    public final int code;
    /** The position of the item in its list, or the row's page. */
    public final int index;
    /** The item the row belongs to. */
    public ListItem item;

    /** A row under another one, with that row's flags and span. */
    public TipEvent(ItemContext itemContext, int viewType, int page, int cell, int flags, int spanSize) {
        super(itemContext, viewType, ItemDefaults.nextId());
        this.itemContext = itemContext;
        this.viewTypeBase = viewType;
        this.baseFlag = flags;
        this.spanSize = spanSize;
        this.kind = 0;
        this.code = 0;
        // This form stores the page in index and leaves item null, so bind ignores clicks until
        // item is assigned.
        this.index = page;
    }

    /** A tip about item at index; bit 32 of the mask leaves the extra out. */
    public TipEvent(ItemContext itemContext, int viewType, int kind, int index, ListItem item, Object extra, int mask) {
        super(itemContext, viewType, ItemDefaults.nextId());
        this.itemContext = itemContext;
        this.viewTypeBase = viewType;
        this.baseFlag = 0;
        // A tip never takes flags and always spans one cell, unlike the row form, which copies
        // both from the row it stands under.
        this.spanSize = 1;
        this.kind = kind;
        this.code = kind;
        this.index = index;
        this.item = item;
    }

    public int getViewType() {
        return viewType;
    }

    public int getSpanSize() {
        return spanSize;
    }

    @Override
    public void bindViewHolder(TileViewHolder holder) {
        onBindViewHolder(holder);
    }

    /** Shows the row in the holder. */
    public void onBindViewHolder(TileViewHolder holder) {
        attachItem(holder);
    }

    public void attachItem(TileViewHolder holder) {
    }

    @Override
    public void onItemClick(TileViewHolder holder, View view) {
        onClick(holder, view);
    }

    public void onClick(TileViewHolder holder, View view) {
        bind(holder, view);
    }

    /** A click on the row or one of its views: opens the item the row belongs to. */
    public void bind(TileViewHolder holder, View child) {
        ListItem item = this.item;
        // The field is read once into a local, so the null check and the call see the same item.
        // With no item, or on a screen other than HomeScreen, the click does nothing.
        if (item != null && itemContext instanceof HomeScreen) {
            // The bundle is built from the clicked child view, not from the row as a whole.
            item.onAction((HomeScreen) itemContext, child, this, Animations.makeBundle(child));
        }
    }

    /** Runs an action on the row (16: dismiss it); true when it was handled. */
    public boolean handleAction(int itemId, int actionId) {
        // Arguments pass in order, itemId as flags and actionId as action. Without an override the
        // result is false, so no action counts as handled.
        return canDropTo(itemId, actionId);
    }

    public boolean canDropTo(int flags, int action) {
        return false;
    }
}
