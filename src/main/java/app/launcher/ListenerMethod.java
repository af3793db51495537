/*
 * Abstract base that only stores the ListenerRegistry listener given at construction, for
 * subclasses to use.
 */
package app.launcher;

import androidx.annotation.RecentlyNonNull;

public abstract class ListenerMethod<A, L> {
   public final ListenerRegistry.Listener<L> listener;

   public ListenerMethod(@RecentlyNonNull ListenerRegistry.Listener<L> listener) {
      this.listener = listener;
   }
}
