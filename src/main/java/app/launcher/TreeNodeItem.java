/*
 * Wraps a parent row as a child item that shows a notification preview: it copies the parent's
 * item, flags and state at construction, keeps its state in step with the parent, and hands type,
 * order and notification changes to the parent. Binding expects a NotificationPreviewHolder;
 * attachItem fills it from the owning notification, and a click on the holder's target opens a
 * popup for the item. Dropping with action 16 dismisses the owning notification.
 */
package app.launcher;

import android.view.View;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.koin.java.KoinJavaComponent;

/**
 * Item that wraps a parent item and binds its owner to a notification preview holder.
 */
public final class TreeNodeItem extends TipEvent implements TagMarker, ItemStateHolder, NotifiableItem, SortedHsi {

    public static final Companion Companion = new Companion(null);

    public final ListItemRow parent;
    public final NotificationItem owner;

    public final int flags;
    public int state;

    public TreeNodeItem(AppContext app, ListItemRow parent, NotificationItem item, int page, int cellX, DefaultConstructorMarker marker) {
        super(app, 4, page, cellX, parent.getFlags(), parent.getSpanSize());
        this.item = parent.item;
        this.parent = parent;
        owner = item;
        // Sets bit 1 on top of the inherited base flag.
        flags = baseFlag | 1;
        state = parent.getState();
        // A parent that is itself a TreeNodeItem is rejected, so these items never nest.
        if(!((Object) parent instanceof TreeNodeItem)) {
        } else {
            throw new IllegalStateException("Check failed.");
        }
    }

    @Override
    public void bind(TileViewHolder holder, View child) {
        // A wrong holder type is reported with its adapter and layout positions and left unbound
        // instead of throwing.
        if(!(holder instanceof NotificationPreviewHolder)) {
            CommonUtils.reportError(new ClassCastException("Vh at AP:" + holder.getBindingAdapterPosition() + "|LP:" + holder.getLayoutPosition() + " should be NPVh but is " + holder.getClass().getSimpleName()));
            return;
        }
        NotificationPreviewHolder nph = (NotificationPreviewHolder) holder;
        if (Intrinsics.areEqual(child, nph.target)) {
            ((HomeScreen) itemContext).popupController.showPopup(item, this, nph.target);
        } else {
            super.bind(holder, child);
        }

    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void attachItem(TileViewHolder holder) {
        if (!(holder instanceof NotificationPreviewHolder)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // The base attach runs before the notification content is bound into the holder.
        super.attachItem(holder);
        ListItem bq = item;
        NotificationPreviewHolder nph = (NotificationPreviewHolder) holder;
        owner.bindContent(bq, nph, true);
    }

    @Override
    public boolean canDropTo(int flags, int action) {
        // Any other action is refused; for 16 the result is whatever dismissing the owning
        // notification returns.
        if (action != 16) return false;
        return owner.dismiss(KoinJavaComponent.get(NotificationDotsController.class));
    }

    @Override
    public ListItemRow getParent() {
        return parent;
    }

    @Override
    public void setState(int state) {
        // The parent is updated first, so both hold the same state.
        parent.setState(state);
        this.state = state;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    // The row takes the parent's item and place in the home list, and is built again from the parent.
    @Override
    public ListItem getListItem() {
        return parent.item;
    }

    @Override
    public OptionItem withNotification(HomeScreen host, NotificationItem notification) {
        // The parent must implement NotifiableItem, or this cast throws.
        return ((NotifiableItem) parent).withNotification(host, notification);
    }

    @Override
    public int type() {
        return ((SortedHsi) parent).type();
    }

    @Override
    public int order() {
        return ((SortedHsi) parent).order();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}
    }
}
