package app.launcher;

import java.util.Comparator;

// orders changelog entries by descending sort key
public final class ChangelogComparator<T> implements Comparator {
   @Override
   public final int compare(Object a, Object b) {
      // Arguments are swapped, b before a, which gives the descending order.
      return Comparisons.compareValues(((ChangelogEntry)b).sortKey, ((ChangelogEntry)a).sortKey);
   }
}
