/*
 * Wraps one Iterator as a Sequence; iterator() returns that same object every call, so it can be
 * walked once.
 */
package app.launcher;

import java.util.Iterator;
import kotlin.sequences.Sequence;

public final class SingleUseSequence implements Sequence<Object> {
   public final Iterator iterator;

   @Override
   public Iterator<Object> iterator() {
      return iterator;
   }

   public SingleUseSequence(Iterator iterator) {
      super();
      this.iterator = iterator;
   }
}
