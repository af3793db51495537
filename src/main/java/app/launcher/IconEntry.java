package app.launcher;

import java.util.ArrayList;
import java.util.List;

public final class IconEntry {
   public final List<IconItem> items;

   /**
    * The name is accepted but not stored.
    */
   public IconEntry(String name, List<IconItem> items) {
      this.items = items;
   }

   // Default-argument constructor: bit 1 of the mask selects a new empty list.
   public IconEntry(String name, List items, int mask) {
      // Bit 1 marks the list as not given: a new empty one is used.
      if ((mask & 2) != 0) {
         items = new ArrayList();
      }
      this.items = items;
   }
}
