/*
 * A Feed that holds at most one item and treats it as the current selection. setSelectedItem turns
 * a change of selection into a remove, add or update on the feed. After each applied change, the
 * listener is told the first item of the new and old lists.
 */
package app.launcher;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeedPages extends Feed {
   public final SelectionListener listener;

   public FeedPages(FeedListener feedListener, SelectionListener listener, int primarySize, int secondarySize, ListItem selected, Comparator<ListItem> comparator) {
      // A null selection starts the feed empty; otherwise the feed starts with that one item.
      super(feedListener, primarySize, secondarySize, selected == null ? CollectionsKt.emptyList() : Collections.singletonList(selected), comparator);
      this.listener = listener;
   }

   public FeedPages(FeedListener feedListener, SelectionListener listener, int primarySize, int secondarySize, ListItem selected, Comparator comparator, int mask) {
      // Bits 16 and 32 of the mask pick the defaults: no selection and no comparator.
      this(feedListener, listener, primarySize, secondarySize, (mask & 16) != 0 ? null : selected, (mask & 32) != 0 ? null : comparator);
   }

   /**
    * Items that are equal by equals, with null matching null, change nothing.
    */
   public final void setSelectedItem(ListItem item) {
      ListItem current = this.getSelectedItem();
      if (!Intrinsics.areEqual(current, item)) {
         // Going from an item to null removes the current one, and going from null to an item adds
         // it.
         if (current != null && item == null) {
            this.removeItem(current);
         } else if (current == null && item != null) {
            this.addItem(item);
         } else {
            // Reached only when both the current item and the new item are non-null and unequal.
            this.updateItem(item);
         }

      }
   }

   @Override
   public void applyChanges(List<? extends ListItem> oldItems, List<? extends ListItem> newItems, List<? extends ListItem> addedItems, List<? extends ListItem> removedItems, boolean fullUpdate) {
      // Super runs first so the listener sees the applied changes. As in Feed, the previous list
      // comes first.
      super.applyChanges(oldItems, newItems, addedItems, removedItems, fullUpdate);
      SelectionListener selectionListener = this.listener;
      // The first item, or null for an empty list, is the selection, so going from [] to [A]
      // reports A as new and null as old.
      ListItem newSelection = CollectionsKt.firstOrNull(newItems);
      ListItem oldSelection = CollectionsKt.firstOrNull(oldItems);
      selectionListener.onSelectionChanged(this, newSelection, oldSelection);
   }

   public final ListItem getSelectedItem() {
      // Null when the feed holds no items.
      return CollectionsKt.firstOrNull(this.items);
   }
}
