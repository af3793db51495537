/*
 * Feeds a RecyclerView from a list of OptionItem rows, and each row supplies its own view type,
 * stable id and binding. submit swaps the list, then either animates the differences found by
 * DiffCallback or redraws everything. Partial binds send Integer payloads to the matching item
 * type. The drag, click and icon callbacks read the holder's current adapter position and consult
 * the host screen's itemRepository, and header icons load through a TileIconLoader built with the
 * host.
 */
package app.launcher;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ItemListAdapter extends RecyclerView.Adapter implements
    ItemListCallbacks, ItemTouchCallbacks {

  /**
   * These are the diff rules for submit: a row keeps its identity while its itemId matches, and it
   * is redrawn only when isSameContent reports different contents.
   */
  public static final class DiffCallback extends DiffUtil.Callback {

    public final List<OptionItem> oldList;

    public final List<OptionItem> newList;

    public DiffCallback(List<? extends OptionItem> oldList,
        List<? extends OptionItem> newList) {
      // The unchecked casts only widen the element type for reading, because neither list is
      // written through them.
      this.oldList = (List<OptionItem>) oldList;
      this.newList = (List<OptionItem>) newList;
    }

    // Compares the contents of the old and the new item.
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
      return this.oldList.get(oldItemPosition)
          .isSameContent(newList.get(newItemPosition));
    }

    // Compares the ids of the old and the new item.
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
      OptionItem oldItem = oldList.get(oldItemPosition);
      OptionItem newItem = newList.get(newItemPosition);
      // Identity rests on itemId alone, the same value getItemId reports, so an item whose id
      // changes shows up as a removal plus an insertion.
      return oldItem.itemId
          == newItem.itemId;
    }

    // Size of the old list.
    @Override
    public int getOldListSize() {
      return oldList.size();
    }

    // Size of the new list.
    @Override
    public int getNewListSize() {
      return newList.size();
    }
  }

  public static final Companion Companion = new Companion(null);

  public final HomeScreen host;

  /**
   * Holds the current rows, which every position-based callback indexes into; submit replaces it
   * before notifying, so positions always refer to the new list.
   */
  public List<? extends OptionItem> items;

  /** Loads the icons of the rows' holders. */
  public final TileIconLoader configStore;

  public ItemListAdapter(HomeScreen host) {
    this.host = host;
    this.configStore = new TileIconLoader(host);
    items = CollectionsKt.emptyList();
    // Stable ids come from getItemId, so itemId values should be unique within the list for
    // holders to be matched correctly.
    setHasStableIds(true);
  }

  /**
   * Shows newItems: with animate the changes from the rows shown now are worked out and animated
   * row by row, otherwise the whole list is redrawn.
   */
  public void submit(List<? extends OptionItem> newItems, boolean animate) {
    List<? extends OptionItem> oldItems = items;
    // items is swapped before dispatching because dispatchUpdatesTo triggers callbacks that read
    // the new list, while oldItems keeps the old one for the diff.
    items = newItems;
    if (animate) {
      // For example, old ids [1,2,3] and new ids [1,3,4] dispatch a removal at row 1 (id 2) and an
      // insertion at row 2 (id 4).
      DiffUtil.calculateDiff(new DiffCallback(oldItems, newItems)).dispatchUpdatesTo(this);
    } else {
      notifyDataSetChanged();
    }
  }

  @Override
  public OptionItem getItemAt(RecyclerView.ViewHolder viewHolder) {
    int position = viewHolder.getAdapterPosition();
    // A position of -1 means the holder currently has no position; that case and a stale position
    // past the end both return null.
    if (position != -1 && position < items.size()) {
      return items.get(position);
    }
    return null;
  }

  @Override
  public int getItemViewType(int i) {
    return items.get(i).viewType;
  }

  @Override
  public long getItemId(int i) {
    return items.get(i).itemId;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
    ItemRepository repository = this.host.itemRepository;
    // Attaching only checks that the host has a repository, and throws NullPointerException if it
    // does not.
    Objects.requireNonNull(repository);
  }

  /**
   * Clears any running animation on the tile as it leaves the window.
   */
  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
    ((TileViewHolder) viewHolder).tileView.clearAnimation();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder,
      int position) {
    TileViewHolder viewHolder = (TileViewHolder) holder;
    // For a full bind, the item draws itself into the holder; partial updates go through the
    // payload overload below.
    items.get(position).bind(viewHolder);
  }

  @Override
  public boolean isPinned(OptionItem hsi) {
    ItemRepository repository = this.host.itemRepository;
    Objects.requireNonNull(repository);
    // An item counts as pinned only if it is a ToggleItem with showDragHandle set.
    return (hsi instanceof ToggleItem) && ((ToggleItem) hsi).showDragHandle;
  }

  @Override
  public void updateIconState(TileViewHolder viewHolder, boolean z) {
    OptionItem hsi = getItemAt(viewHolder);
    HeaderIconViewHolder iconHolder = (HeaderIconViewHolder) (viewHolder instanceof HeaderIconViewHolder ? viewHolder : null);
    if (iconHolder == null) {
      return;
    }
    // An icon loads only for a header holder whose item has flag bit 4 set and is an
    // ExpandableHolder. For example, flags 6 pass (6 & 4 = 4) and flags 3 do not. A null item is
    // reported, and other misses are ignored.
    if (hsi == null || (hsi.getFlags() & 4) != 4
        || !(hsi instanceof ExpandableHolder)) {
      if (hsi == null) {
        ErrorReporter.report(
            new RuntimeException("hsi == null || viewHolder.iconImageView == null"),
            null);
      }
    } else if (this.configStore.loadIcon(
        ((ExpandableHolder) hsi).getIconSource(), hsi,
        iconHolder.iconImageView)) {
      // A layout update is requested only when loadIcon returns true.
      this.host.itemRepository.requestLayoutUpdate();
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
      int i) {
    return TileViewHolder.Companion.createTile(this, viewGroup, i);
  }

  @Override
  public void removeHolderItem(TileViewHolder viewHolder) {
    int position = viewHolder.getAdapterPosition();
    // Only rebinds the row at the holder's current position; items stays unchanged, and a holder
    // with no position is ignored.
    if (position != -1) {
      notifyItemChanged(position);
    }
  }

  @Override
  public void moveItem(TileViewHolder viewHolder, int i) {
    int fromPosition = viewHolder.getAdapterPosition();
    // When handleMove returns false, the row at the original position is rebound.
    if (fromPosition != -1 && !this.items.get(fromPosition)
        .handleMove(fromPosition, i)) {
      notifyItemChanged(fromPosition);
    }
  }

  @Override
  public void attachClick(TileViewHolder holder, View view) {
    view.setOnClickListener(new ClickDispatcher(holder, this, 5));
  }

  @Override
  public void attachLongClick(TileViewHolder holder, View view) {
    view.setOnLongClickListener(new LongClickListener(this, holder, 1));
  }

  @Override
  public void notifyItemClicked(TileViewHolder tileViewHolder) {
    // A click only clears the icon loader; the holder is not used.
    this.configStore.clear();
  }

  @Override
  public boolean onItemMove(int itemPosition, int targetPosition) {
    ItemRepository repository = this.host.itemRepository;
    Objects.requireNonNull(repository);
    // A move onto the same position is refused. Otherwise the target row must be a ToggleItem with
    // showDragHandle set, and the mover decides. For example, dragging row 2 onto row 5 succeeds
    // only if row 5 qualifies and onMove(2, 5) returns true. The target is read from the
    // repository's adapter list.
    if (itemPosition == targetPosition) {
      return false;
    }
    OptionItem item = repository.getAdapter().items.get(targetPosition);
    return (!(item instanceof ToggleItem) || !((ToggleItem) item).showDragHandle)
        ? false
        : repository.getMover().onMove(itemPosition, targetPosition);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder,
      int position, List list) {
    TileViewHolder viewHolder = (TileViewHolder) holder;
    // An empty payload list means a full rebind.
    if (list.isEmpty()) {
        onBindViewHolder(holder, position);
        return;
    }
    OptionItem hsi = this.items.get(position);
    Iterator<Object> it = list.iterator();
    while (true) {
      if (!it.hasNext()) {
        return;
      }

      Object payload = it.next();
      if (payload == null) {
        continue;
      }
      // Payloads match by value and only as Integer: 1 rebinds a CheckableItem's check state, 3 an
      // AlbumItem's preview and 2 a MediaControlsItem. Null payloads, other values and items of
      // the wrong type are skipped, and several payloads can each apply in turn.
      if (Intrinsics.areEqual(payload, 1)) {
        CheckableItem checkableItem = (CheckableItem) (hsi instanceof CheckableItem ? hsi : null);
        if (checkableItem == null) {
          continue;
        }
        // Assumes that a CheckableItem row's holder is an AppTileHolder, or the cast throws.
        checkableItem.bindCheckState((AppTileHolder) viewHolder);
      } else if (Intrinsics.areEqual(payload, 3)) {
        AlbumItem albumItem =
            (AlbumItem) (hsi instanceof AlbumItem ? hsi : null);
        if (albumItem == null) {
          continue;
        } else {
          albumItem.previewBinder.bind(
              (NotificationPreviewHolder) viewHolder);
        }
      } else if (Intrinsics.areEqual(payload, 2)) {
        MediaControlsItem mediaItem =
            (MediaControlsItem) (hsi instanceof MediaControlsItem ? hsi : null);
        if (mediaItem == null) {
          continue;
        } else {
          mediaItem.bind(viewHolder);
        }
      }
    }
  }

  /**
   * Has no members, and its constructor ignores its argument.
   */
  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
    }
  }
}
