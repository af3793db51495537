/*
 * Sorts a copy of an app list with one of ListItem's comparators, leaving the caller's list
 * untouched.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Sorting of app lists. */
public final class ListsKt {
    private ListsKt() {
    }

    /** The apps by label (alphabetical), or by rank first (smart) for any other mode. */
    public static List<ListItem> sortApps(List<? extends ListItem> apps, SortMode mode) {
        List<ListItem> sorted = new ArrayList<>(apps);
        // Collections.sort is stable, so apps the comparator ties keep their input order; a null
        // mode gets the smart comparator.
        Collections.sort(sorted, mode == SortMode.ALPHABETICAL ? ListItem.Companion.getLabelComparator() : ListItem.Companion.getLabelSmartComparator());
        return sorted;
    }
}
