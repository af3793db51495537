/*
 * Shows one notification as a list entry. It binds the wrapped NotificationItem into a
 * SpacerTileHolder, sends clicks to the notification's content intent or to a callback, and opens
 * app settings on long press from Android Q. For list diffing it compares expandability, content
 * and actions. Sort order is delegated to SortableItem.Companion.
 */
package app.launcher;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NotificationListItem extends OptionItem
        implements SortableItem {

    public final HomeScreen homeScreen;
    public final ItemWrapper host;
    public final ContentModel model;
    public final Function1<NotificationListItem, Unit> callback;
    public final boolean expandable;
    public final int viewType;

    public NotificationListItem(
            HomeScreen homeScreen,
            ItemWrapper host,
            ContentModel model,
            Function1<? super NotificationListItem, Unit> callback,
            boolean expandable) {
        // The OptionItem key is the notification's key hash, so it stays stable across rebuilds.
        super(homeScreen, 32, host.item.keyHash);
        this.homeScreen = homeScreen;
        this.host = host;
        this.model = model;
        this.callback = (Function1<NotificationListItem, Unit>) callback;
        this.expandable = expandable;
        // Clearable notifications use view type 3 and all others use 0.
        this.viewType = host.item.clearable ? 3 : 0;
    }

    @Override
    public void onItemClick(TileViewHolder holder, View view) {
        // Expandable entries open the notification itself; the rest pass this entry to the
        // callback.
        if (expandable) {
            host.item.fireContentIntent(homeScreen, view);
        } else {
            callback.invoke(this);
        }
    }

    @Override
    public void bindViewHolder(TileViewHolder holder) {
        // Only a SpacerTileHolder is accepted; any other holder throws before binding.
        if (!(holder instanceof SpacerTileHolder)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        ItemWrapper host = this.host;
        NotificationItem item = host.item;
        HomeScreen homeScreen = this.homeScreen;
        NotificationSummary config = host.config;
        boolean expandable = this.expandable;
        // The expandable flag is passed through so the tile binds to match how clicks are handled.
        item.bindViewHolder(homeScreen, config, (SpacerTileHolder) holder, false, false, expandable, false);
    }

    public boolean canMove(int from, int to) {
        // The from and to positions are ignored; the answer depends only on comparing the item
        // with the home screen mode.
        return host.item.charEqualsIgnoreCase(this.homeScreen.mode);
    }

    @Override
    public boolean isSameContent(OptionItem other) {
        // Comparing with any other item type throws rather than returning false.
        if (!(other instanceof NotificationListItem)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // The cheap flag check runs before the item-level content and action comparisons.
        if (!super.isSameContent(other)) {
            return false;
        }
        boolean expandable = this.expandable;
        NotificationListItem that = (NotificationListItem) other;
        if (expandable != that.expandable) {
            return false;
        }
        if (!host.item.isSameContent(that.host.item)) {
            return false;
        }
        if (!host.item.isSameActions(that.host.item)) {
            return false;
        }
        return true;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public int compareTo(Object other) {
        return SortableItem.Companion.provideSharedValue(this, (OptionItem) other);
    }

    @Override
    public boolean onItemLongClick(TileViewHolder holder, View view) {
        // Below Q the long press is not consumed; otherwise the result is whatever openAppSettings
        // reports.
        if (!SdkLevel.isAtLeastQ) {
            return false;
        }
        if (!host.item.openAppSettings(this.homeScreen, view, true)) {
            return false;
        }
        return true;
    }

    public ContentModel getModel() {
        return model;
    }
}
