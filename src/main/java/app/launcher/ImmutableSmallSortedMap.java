/*
 * Sorted map whose freeze step first replaces the list value of each repeated-field entry, in both
 * the array part and the overflow map, with an unmodifiable view, then runs the parent's freezing.
 * Keys are cast to FieldDescriptor, so another key type throws ClassCastException.
 */
package app.launcher;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ImmutableSmallSortedMap extends SmallSortedMap {
   public ImmutableSmallSortedMap(int capacity) {
      super(capacity);
   }

   // Wraps the list values of repeated fields as unmodifiable before freezing the map.
   @Override
   public final void makeImmutable() {
      // Skipped once the map is immutable, so a repeat call does not wrap lists that are already
      // wrapped.
      if (!this.isImmutable) {
         for (int i = 0; i < this.getArrayEntryCount(); i++) {
            Map.Entry entry = this.getArrayEntryAt(i);
            if (((FieldDescriptor)entry.getKey()).isRepeated()) {
               entry.setValue(Collections.unmodifiableList((List)entry.getValue()));
            }
         }

         // An empty overflow map is swapped for CommonUtils.emptyEntries before the loop.
         for (Map.Entry entry : this.overflowEntries.isEmpty() ? CommonUtils.emptyEntries : this.overflowEntries.entrySet()) {
            if (((FieldDescriptor)entry.getKey()).isRepeated()) {
               entry.setValue(Collections.unmodifiableList((List)entry.getValue()));
            }
         }
      }

      // Runs on every call, including repeat calls.
      super.makeImmutable();
   }
}
