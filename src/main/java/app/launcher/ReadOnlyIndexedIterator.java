/*
 * Iterates either an iterator, wrapping each element in an IndexedValue that carries a running
 * index, or an array, returning elements directly. The constructor used fixes the kind, and the
 * kind decides each branch in hasNext and next; remove is refused for both kinds.
 */
package app.launcher;

import java.util.Iterator;
import java.util.NoSuchElementException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Read-only iterator of one of two kinds: kind 0 wraps an iterator and yields its elements paired
 * with their index, kind 1 walks an array.
 */
public final class ReadOnlyIndexedIterator implements Iterator, KMappedMarker {

   /**
    * Next position: the count of elements returned so far for kind 0, or the next array slot for
    * kind 1.
    */
   public int index;
   public final int kind;
   public final Object source;

   public ReadOnlyIndexedIterator(final Iterator iterator) {
      kind = 0;
      source = iterator;
   }

   public ReadOnlyIndexedIterator(final Object[] array) {
      kind = 1;
      source = array;
   }

   @Override
   public boolean hasNext() {
      switch (kind) {
         case 0:
            return ((Iterator) source).hasNext();
         default:
            return index < ((Object[]) source).length;
      }
   }

   @Override
   public Object next() {
      switch (kind) {
         case 0:
            {
               // The counter is advanced before the check, so after Integer.MAX_VALUE elements the
               // stored value wraps negative and throwIndexOverflow throws; the throw null after
               // it is never reached.
               final int index = this.index;
               this.index = index + 1;
               if (index < 0) {
                  CollectionsKt.throwIndexOverflow();
                  throw null;
               }
               final Object value = ((Iterator) source).next();
               return new IndexedValue<>(index, value);
            }
         default:
            try {
               // The post-increment reads a slot and then advances; for an array of length 2 and
               // index 2, the access throws.
               return ((Object[]) source)[this.index++];
            } catch (ArrayIndexOutOfBoundsException e) {
               // The increment is undone so index stays at the array length and hasNext keeps
               // returning false, and the bounds error is rethrown as the NoSuchElementException
               // that Iterator requires.
               this.index--;
               final String message = e.getMessage();
               throw new NoSuchElementException(message);
            }
      }
   }

   @Override
   public void remove() {
      switch (kind) {
         case 0:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         default:
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      }
   }
}
