/*
 * Vertical, non-reversed linear layout for the home list that reports it cannot scroll vertically
 * and passes horizontal scroll deltas and span count changes to the RecyclerListener. While
 * padding is enabled, which is the default, it asks RecyclerView to lay out one extra view height
 * of items beyond each edge.
 */
package dralalio.launcher.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.RecyclerListener;

/**
 * Home screen list layout.
 */
public final class HomeListLayoutManager extends LinearLayoutManager implements RecyclerListener.Scrollable {
   public final RecyclerListener listener;
   public boolean paddingEnabled;

   public HomeListLayoutManager(Context context, RecyclerListener listener) {
      super(context, 1, false);
      this.listener = listener;
      this.paddingEnabled = true;
   }

   @Override
   public void onSpanCountChanged(int spanCount) {
      this.listener.onSpanCountChanged(spanCount);
   }

   @Override
   public boolean canScrollVertically() {
      return false;
   }

   @Override
   public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
      // The listener decides how far to move and returns the distance consumed, with this manager
      // passed in as the target.
      return this.listener.scrollBy(dx, recycler, state, this);
   }

   @Override
   public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
      return super.scrollVerticallyBy(dy, recycler, state);
   }

   @Override
   public void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
      int extra;
      if (this.paddingEnabled) {
         // With a 1920 px tall list, 1920 px of extra items are laid out both before and after the
         // visible area.
         extra = getHeight();
      } else {
         extra = 0;
      }

      extraLayoutSpace[0] = extra;
      extraLayoutSpace[1] = extra;
   }

   public boolean isPaddingEnabled() {
      return paddingEnabled;
   }

   /**
    * Only the flag changes; no relayout is requested, so the new value applies from the next
    * layout pass.
    */
   public void setPaddingEnabled(boolean enabled) {
      this.paddingEnabled = enabled;
   }
}
