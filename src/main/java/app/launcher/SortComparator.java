/*
 * Holds four orderings in one comparator class, picked by the type code given to the constructor,
 * with one shared instance for each code. Each ordering casts its arguments to a different item
 * type, so an instance may only be used on lists of that type.
 */
package app.launcher;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

public final class SortComparator implements Comparator {
   public static final SortComparator ORDER_BY_TYPE = new SortComparator(0);
   public static final SortComparator ORDER_BY_NAME = new SortComparator(1);
   public static final SortComparator ORDER_BY_INDEX = new SortComparator(2);
   public static final SortComparator ORDER_BY_FILE_NAME = new SortComparator(3);

   public final int type;

   public SortComparator(int type) {
      this.type = type;
   }

   @Override
   public final int compare(Object first, Object second) {
      switch(this.type) {
      case 0: {
         DeviceState left = (DeviceState)first;
         DeviceState right = (DeviceState)second;
         // Sorts by ascending priority first.
         int result = Comparisons.compareInts(left.priority, right.priority);
         // on equal priority, preferred entries come first
         return result == 0
               ? Comparisons.compareInts(right.preferred ? 1 : 0, left.preferred ? 1 : 0) : result;
      }
      case 1: {
         ItemInfo left = (ItemInfo)first;
         ItemInfo right = (ItemInfo)second;
         byte leftFlagged;
         // Entries with flag bit 4 set sort before those without; when both or neither have it,
         // ascending order decides.
         if ((left.flags & 4) == 4) {
            leftFlagged = 1;
         } else {
            leftFlagged = 0;
         }

         byte rightFlagged;
         if ((right.flags & 4) == 4) {
            rightFlagged = 1;
         } else {
            rightFlagged = 0;
         }

         if (leftFlagged != 0 && rightFlagged == 0) {
            return -1;
         } else if (leftFlagged == 0 && rightFlagged != 0) {
            return 1;
         } else {
            return Comparisons.compareInts(left.order, right.order);
         }
      }
      case 2: {
         IndexedItems.IndexedItem left = (IndexedItems.IndexedItem)first;
         IndexedItems.IndexedItem right = (IndexedItems.IndexedItem)second;
         // Descending by index: left 3 and right 5 give 2, which puts the left item after the
         // right.
         return right.index - left.index;
      }
      default: {
         File left = (File)first;
         File right = (File)second;
         Charset charset = CharsetHolder.charset;
         String rightName = right.getName();
         String leftName = left.getName();
         // Descending by file name, since the right name is compared with the left.
         return rightName.compareTo(leftName);
      }
      }
   }
}
