/*
 * Deferred task with no arguments: when invoked it passes the captured item list and the captured
 * store's owner to that store's dao removeAll, then returns Unit.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import java.util.List;

/**
 * Removes the given items through the store's dao when invoked.
 */
public final class ListRemovalTask extends Lambda implements Function0 {

   public final ListStore store;
   public final List<ListItem> keys;

   public ListRemovalTask(final ListStore store, final List<ListItem> keys) {
      super(0);
      this.store = store;
      this.keys = keys;
   }

   @Override
   public Object invoke() {
      final ListStore store = this.store;
      final List<ListItem> keys = this.keys;
      // Both arguments come from the one store captured at construction.
      store.dao.removeAll(keys, store.owner);
      return Unit.INSTANCE;
   }
}
