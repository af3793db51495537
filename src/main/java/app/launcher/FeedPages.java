package app.launcher;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeedPages extends Feed {
   public final SelectionListener listener;

   public FeedPages(FeedListener feedListener, SelectionListener listener, int primarySize, int secondarySize, LauncherItem selected, Comparator<LauncherItem> comparator) {
      // A null selection starts the feed empty; otherwise the list holds only that item.
      super(feedListener, primarySize, secondarySize, selected == null ? CollectionsKt.emptyList() : Collections.singletonList(selected), comparator);
      this.listener = listener;
   }

   public FeedPages(FeedListener feedListener, SelectionListener listener, int primarySize, int secondarySize, LauncherItem selected, Comparator comparator, int mask) {
      // Ignores selected, comparator and mask; both are always passed as null.
      this(feedListener, listener, primarySize, secondarySize, null, null);
   }

   public final void setSelectedItem(LauncherItem item) {
      LauncherItem current = this.getSelectedItem();
      // An equal item changes nothing.
      if (!Intrinsics.areEqual(current, item)) {
         if (current != null && item == null) {
            this.removeItem(current);
         } else if (current == null && item != null) {
            this.addItem(item);
         } else {
            this.updateItem(item);
         }

      }
   }

   @Override
   public void applyChanges(List<? extends LauncherItem> newItems, List<? extends LauncherItem> oldItems, List<? extends LauncherItem> addedItems, List<? extends LauncherItem> removedItems, boolean fullUpdate) {
      // Super runs first so the listener sees the applied changes.
      super.applyChanges(newItems, oldItems, addedItems, removedItems, fullUpdate);
      SelectionListener selectionListener = this.listener;
      // The selection is each list's first item; an empty list gives null.
      LauncherItem newSelection = CollectionsKt.firstOrNull(newItems);
      LauncherItem oldSelection = CollectionsKt.firstOrNull(oldItems);
      selectionListener.onSelectionChanged(this, newSelection, oldSelection);
   }

   public final LauncherItem getSelectedItem() {
      return CollectionsKt.firstOrNull(this.items);
   }
}
