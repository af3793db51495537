package app.launcher;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

// orders changelog entries by descending sort key
public final class ChangelogComparator<T> implements Comparator {
   @Override
   public final int compare(Object a, Object b) {
      // Arguments are swapped, b before a, which gives the descending order.
      return ComparisonsKt.compareValues(((ChangelogEntry)b).sortKey, ((ChangelogEntry)a).sortKey);
   }
}
