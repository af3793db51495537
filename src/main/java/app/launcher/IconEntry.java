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
      ArrayList defaults;
      if ((mask & 2) != 0) {
         defaults = new ArrayList();
      } else {
         defaults = null;
      }

      // The passed list is always discarded: bit 1 gives an empty list, otherwise null.
      items = defaults;
      this.items = items;
   }
}
