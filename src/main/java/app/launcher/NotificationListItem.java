package app.launcher;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Notification row for the tile list; it delegates binding, comparison and long-click handling to
 * the host's NotificationItem.
 */
public final class NotificationListItem extends OptionItem
        implements TileActions, SortableItem {

    public final NotificationHost host;
    public final NotificationModel model;
    public final Function1<NotificationListItem, Unit> callback;
    public final boolean expandable;
    public final int viewType;

    public NotificationListItem(
            HomeScreen homeScreen,
            NotificationHost host,
            NotificationModel model,
            Function1<? super NotificationListItem, Unit> callback,
            boolean expandable) {
        super(homeScreen, 32, host.config.tagInstance);
        this.host = host;
        this.model = model;
        // The unchecked cast is sound because the callback only consumes the item, so a callback
        // typed for a supertype accepts it.
        this.callback = (Function1<NotificationListItem, Unit>) callback;
        this.expandable = expandable;
        // The view type is fixed at construction from whether the item is clearable: 3 when
        // clearable, otherwise 0.
        this.viewType = host.provideSharedValue.clearable ? 3 : 0;
    }

    @Override
    public void onClick(TileViewHolder holder, View view) {
        // Expandable rows fire the notification's content intent; other rows report the click to
        // the callback instead.
        if (expandable) {
            host.provideSharedValue.fireContentIntent(IconClientFactory, view);
        } else {
            callback.invoke(this);
        }
    }

    @Override
    public void onBind(TileViewHolder holder) {
        // Only SpacerTileHolder can bind this item; any other holder type throws
        // IllegalArgumentException.
        if (!(holder instanceof SpacerTileHolder)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        NotificationHost host = this.host;
        NotificationItem item = host.provideSharedValue;
        HomeScreen IconClientFactory = this.IconClientFactory;
        NotificationConfig config = host.config;
        boolean expandable = this.expandable;
        item.bindViewHolder(IconClientFactory, config, (SpacerTileHolder) holder, false, false, expandable, false);
    }

    @Override
    public boolean canMove(int from, int to) {
        // A move is allowed only when the notification matches the home screen's current mode; the
        // from and to positions are ignored.
        return host.provideSharedValue.charEqualsIgnoreCase(this.IconClientFactory.mode);
    }

    @Override
    public boolean isSameAs(OptionItem other) {
        // Comparing against a different item type throws instead of returning false.
        if (!(other instanceof NotificationListItem)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        // Items count as the same only if the base fields, the expandable flag, the content and
        // the actions all match.
        if (!super.isSameAs(other)) {
            return false;
        }
        boolean expandable = this.expandable;
        NotificationListItem that = (NotificationListItem) other;
        if (expandable != that.expandable) {
            return false;
        }
        if (!host.provideSharedValue.isSameContent(that.host.provideSharedValue)) {
            return false;
        }
        if (!host.provideSharedValue.hasSameActions(that.host.provideSharedValue)) {
            return false;
        }
        return true;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public int compareTo(Object other) {
        return SortableItem.Companion.provideSharedValue(this, (OptionItem) other);
    }

    @Override
    public boolean onLongClick(TileViewHolder holder, View view) {
        // Long-press opens the app settings only on Android Q and newer; on earlier versions the
        // event is left unconsumed.
        if (!SdkLevel.isAtLeastQ) {
            return false;
        }
        if (!NotificationItem.openAppSettings(host.provideSharedValue, this.IconClientFactory, view, false, 4)) {
            return false;
        }
        return true;
    }

    @Override
    public ItemModel getModel() {
        return model;
    }
}
