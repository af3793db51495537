/*
 * Holds an ordered list of launcher items, keeps it sorted when a comparator is given, and reports
 * every change to a FeedListener. Each edit (addItem, removeItems, setItems, updateItems,
 * onAnswer) works out the previous list, the next list and the added and removed items, then
 * passes them to applyChanges. applyChanges prepares the items, stores them, updates the snapshot,
 * notifies the listener and strips newly added items from any child feeds. A feed's identity is
 * the pair of kind and variant, so equality and hashing ignore the items.
 */
package app.launcher;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class Feed implements Iterable<ListItem>, SurveyAnswerCallback, KMappedMarker {
    public final FeedListener updater;
    public final int kind;
    public final int variant;
    public final Comparator<ListItem> comparator;
    /**
     * The current list, sorted by comparator when one is set; the class replaces it on each change
     * rather than editing it in place.
     */
    public List<? extends ListItem> items;
    /**
     * Feeds that lose any item added to this one; null means there are none.
     */
    public List<? extends Feed> childFeeds;
    /**
     * Holds the item list as passed in, before sorting, so its order can differ from items when a
     * comparator is set.
     */
    public final AtomicReference<List<ListItem>> snapshot;

    public Feed(FeedListener updater, int kind, int variant, List<? extends ListItem> items, Comparator<ListItem> comparator) {
        this.updater = updater;
        this.kind = kind;
        this.variant = variant;
        this.comparator = comparator;
        // Sorting yields a new list, while the snapshot below keeps the caller's unsorted list.
        this.items = comparator == null ? items : CollectionsKt.sortedWith(items, comparator);
        this.snapshot = new AtomicReference<>((List<ListItem>) items);
    }

    /**
     * Bits of i3 pick defaults: bit 8 swaps list for an empty list and bit 16 swaps comparator for
     * null; for example i3 = 24 yields an empty, unsorted feed, while i3 = 0 uses both arguments.
     */
    public Feed(FeedListener feedListener, int i, int i2, List list, Comparator comparator, int i3) {
        this(feedListener, i, i2, (i3 & 8) != 0 ? CollectionsKt.emptyList() : list, (i3 & 16) != 0 ? null : comparator);
    }

    /** The kind under the name some callers use. */
    public final int getId() {
        return this.kind;
    }

    /** The variant (0 for a static feed) under the name some callers use. */
    public final int getType() {
        return this.variant;
    }

    public final List<? extends ListItem> getItems() {
        return this.items;
    }

    /** The items, as the carousel reads them. */
    public final List<? extends ListItem> items() {
        return this.items;
    }

    public final List<? extends ListItem> getApps() {
        return this.items;
    }

    public final List<ListItem> getSnapshot() {
        List<ListItem> list = this.snapshot.get();
        // A null snapshot reads as an empty list, so callers get a list rather than null.
        return list == null ? CollectionsKt.emptyList() : list;
    }

    public final boolean hasItems() {
        return !this.items.isEmpty();
    }

    public final void removeItem(ListItem listItem) {
        // Goes through the bulk removal path, so removing an absent item sends no update.
        removeItems(Collections.singletonList(listItem));
    }

    public final void addItem(ListItem listItem) {
        Iterable iterable = Collections.singletonList(listItem);
        List<? extends ListItem> list = this.items;
        ArrayList arrayList = new ArrayList();
        for (Object obj : iterable) {
            // Skips an item that is already present, so adding a duplicate does nothing and fires
            // no listener update.
            if (!list.contains((ListItem) obj)) {
                arrayList.add(obj);
            }
        }
        List distinct = CollectionsKt.distinct(arrayList);
        if (distinct.isEmpty()) {
            return;
        }
        // Appends after the current items; applyChanges re-sorts when there is a comparator, and
        // mask 16 forces preserveScroll to false.
        applyChangesDefault(this, list, CollectionsKt.plus(list, distinct), distinct, CollectionsKt.emptyList(), false, 16, null);
    }

    public final void add(ListItem listItem) {
        addItem(listItem);
    }

    public final void remove(ListItem listItem) {
        removeItem(listItem);
    }

    public final void setItem(ListItem listItem) {
        setItems(Collections.singletonList(listItem));
    }

    /** Replaces the feed's content with the one item. */
    public final void updateItem(ListItem listItem) {
        setItem(listItem);
    }

    public final void setItems(List<? extends ListItem> list) {
        // Diffs against the current list with preserveScroll false.
        updateItems(list, false);
    }

    public final void updateItems(List<? extends ListItem> list, boolean z) {
        List<? extends ListItem> list2 = this.items;
        // Duplicates in the input are dropped before diffing; for example old [A, B] and input [B,
        // C, C] give next [B, C], added [C] and removed [A].
        List distinct = CollectionsKt.distinct(list);
        applyChanges(list2, distinct, CollectionsKt.minus(distinct, list2), CollectionsKt.minus(list2, distinct), z);
    }

    public static void applyChangesDefault(Feed feed, List list, List list2, List list3, List list4, boolean z, int i, Object obj) {
        // Bit 16 of i forces preserveScroll to false whatever z is, and each caller in this class
        // passes 16.
        feed.applyChanges(list, list2, list3, list4, (i & 16) != 0 ? false : z);
    }

    /**
     * Order matters: items are prepared before they become visible, and the field and snapshot are
     * updated before the listener runs, so it reads the new state; child feeds are trimmed last.
     */
    public void applyChanges(List<? extends ListItem> previousItems, List<? extends ListItem> items, List<? extends ListItem> newItems, List<? extends ListItem> removedItems, boolean preserveScroll) {
        Iterator<? extends ListItem> it = items.iterator();
        while (it.hasNext()) {
            it.next().prepare();
        }
        this.items = this.comparator == null ? items : CollectionsKt.sortedWith(items, this.comparator);
        // The snapshot and the listener get the unsorted items list, not the sorted one stored in
        // the field.
        this.snapshot.set((List<ListItem>) items);
        this.updater.onFeedUpdated(this, previousItems, items, newItems, removedItems, preserveScroll);
        // Only additions reach child feeds: each item entering this feed is removed from every
        // child, while removals here leave children unchanged.
        if (!newItems.isEmpty()) {
            Iterable<? extends Feed> iterable = this.childFeeds;
            if (iterable != null) {
                Iterator<? extends Feed> it2 = iterable.iterator();
                while (it2.hasNext()) {
                    Feed next = it2.next();
                    next.removeItems(newItems);
                }
            }
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Feed)) {
            return false;
        }
        Feed feed = (Feed) obj;
        // Only kind and variant are compared, so two feeds with different items but the same pair
        // are equal.
        return this.kind == feed.kind && this.variant == feed.variant;
    }

    @Override
    public void onAnswer(List<? extends ListItem> oldItems, List<? extends ListItem> updatedItems, List<? extends ListItem> removedItems) {
        // There is nothing to apply when both lists are empty.
        if (updatedItems.isEmpty() && removedItems.isEmpty()) {
            return;
        }
        Iterable iterable = this.items;
        ArrayList arrayList = new ArrayList();
        boolean changed = false;
        for (ListItem listItem : (Iterable<ListItem>) iterable) {
            // Removed items are left out of the rebuilt list and mark the feed as changed.
            if (!removedItems.contains(listItem)) {
                // Replace the item with the updated one that has the same key, if any
                Iterator<? extends ListItem> it = updatedItems.iterator();
                ListItem replacement;
                while (true) {
                    if (!it.hasNext()) {
                        replacement = null;
                        break;
                    }
                    ListItem next = it.next();
                    // Keys are compared with null-safe equality and the first updated item with a
                    // matching key wins; updated items whose key is not already in this feed are
                    // not added.
                    if (Intrinsics.areEqual(listItem.key, next.key)) {
                        replacement = next;
                        break;
                    }
                }
                if (replacement == null) {
                    replacement = listItem;
                }
                // A replacement counts as a change only when its serial differs, so swapping in an
                // item with the same serial triggers no update by itself.
                if (replacement.serial != listItem.serial && !changed) {
                    changed = true;
                }
                arrayList.add(replacement);
            } else if (!changed) {
                changed = true;
            }
        }
        if (changed) {
            // The rebuilt list keeps the current order and goes through updateItems with
            // preserveScroll true.
            updateItems(arrayList, true);
        }
    }

    public int hashCode() {
        // Matches equals; for example kind 4 with variant 0 hashes to 124.
        return this.kind * 31 + this.variant;
    }

    @Override
    public Iterator<ListItem> iterator() {
        // Iterates the list held at the time of the call; a later change replaces the field but
        // not the list this iterator walks.
        return (Iterator<ListItem>) this.items.iterator();
    }

    public final void removeItems(List<? extends ListItem> list) {
        List<? extends ListItem> list2 = this.items;
        // An empty feed has nothing to remove and sends no update.
        if (!list2.isEmpty()) {
            Iterable iterable = list2;
            ArrayList arrayList2 = new ArrayList();
            for (Object obj : iterable) {
                // Collects the current items that appear in the argument, in feed order; when none
                // match, the method returns without notifying.
                if (list.contains((ListItem) obj)) {
                    arrayList2.add(obj);
                }
            }
            if (arrayList2.isEmpty()) {
                return;
            }
            Iterable iterable2 = list2;
            ArrayList arrayList3 = new ArrayList();
            for (Object obj2 : iterable2) {
                // The remaining items keep their existing order.
                if (!arrayList2.contains((ListItem) obj2)) {
                    arrayList3.add(obj2);
                }
            }
            // Nothing is added, so applyChanges leaves child feeds untouched.
            applyChangesDefault(this, list2, arrayList3, CollectionsKt.emptyList(), arrayList2, false, 16, null);
        }
    }

    public String toString() {
        String str;
        StringBuilder sb = new StringBuilder();
        // Variant 0 maps known kinds to fixed labels and falls back to a StaticFeed label with the
        // kind; variants 1 to 3 use a prefix plus the kind, and any other variant shows both
        // numbers.
        switch (this.variant) {
            case 0:
                switch (this.kind) {
                    case 1:
                        str = "Media";
                        break;
                    case 2:
                        str = "Imported";
                        break;
                    case 4:
                        str = "Favorites";
                        break;
                    case 5:
                        str = "Home widget";
                        break;
                    case 6:
                        str = "Most used";
                        break;
                    case 7:
                        str = "Most used blacklist";
                        break;
                    case 8:
                        str = "Leisure";
                        break;
                    case 9:
                        str = "Blacklist";
                        break;
                    case 10:
                        str = "";
                        break;
                    case 11:
                        str = "Fab swipe action";
                        break;
                    default:
                        str = StringFormatter.appendIndexChar(StringBuilders.create("StaticFeed("), this.kind, ')');
                        break;
                }
                break;
            case 1:
                str = StringFormatter.appendIndexChar(StringBuilders.create("ActionFeed("), this.kind, ')');
                break;
            case 2:
                str = StringFormatter.appendIndexChar(StringBuilders.create("ContextualFeed("), this.kind, ')');
                break;
            case 3:
                str = StringFormatter.appendIndexChar(StringBuilders.create("ActionWidgetFeed("), this.kind, ')');
                break;
            default:
                // For example, variant 7 starts the label with Feed(7| before the kind is
                // appended.
                str = StringFormatter.appendIndexChar(StringBuilders.create("Feed(").append(this.variant).append('|'), this.kind, ')');
                break;
        }
        sb.append(str).append(": ");
        // The item list follows the label, giving the form label: items.
        sb.append(this.items);
        return sb.toString();
    }
}
