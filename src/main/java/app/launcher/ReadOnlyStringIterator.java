/*
 * Iterator over a StringHolder's values: hasNext and next go straight to the underlying iterator,
 * and remove is refused.
 */
package app.launcher;

import java.util.Iterator;

public final class ReadOnlyStringIterator implements Iterator {

   public final Iterator<String> iterator;

   public ReadOnlyStringIterator(final StringHolder stringCollection) {
      // The iterator is taken from values once, at construction.
      iterator = stringCollection.values.iterator();
	}

   @Override
   public final boolean hasNext() {
		return iterator.hasNext();
	}

   @Override
   public final Object next() {
		return iterator.next();
	}

   @Override
   public final void remove() {
		throw new UnsupportedOperationException();
	}
}
