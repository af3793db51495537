/*
 * A collection that is always empty: its iterator yields nothing and its size is 0. This class
 * itself never sets the static instance field.
 */
package app.launcher;

import java.util.AbstractCollection;
import java.util.Collections;
import java.util.Iterator;

/** An empty collection, wrapped once to learn the class of synchronized wrappers (ResultTask). */
public final class PlaceholderCollection extends AbstractCollection<Object> {
    public static PlaceholderCollection instance;

    @Override
    public Iterator<Object> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public int size() {
        return 0;
    }
}
