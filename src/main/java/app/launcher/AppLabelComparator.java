/*
 * Orders AppEntry objects by their label field, using Kotlin's compareValues, which sorts a null
 * label before any non-null one.
 */
package app.launcher;

import kotlin.comparisons.ComparisonsKt;
import java.util.Comparator;

public final class AppLabelComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((AppEntry) obj).label, ((AppEntry) obj2).label);
    }
}
