/*
 * Two-column home grid in which items flagged as containers span both columns and every other item
 * fills one. Span count changes and horizontal scroll deltas are passed to the RecyclerListener.
 * Vertical scrolling is the standard grid scroll.
 */
package dralalio.launcher.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.ItemListAdapter;
import common.RecyclerListener;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HomeTabletGridLayoutManager extends GridLayoutManager implements RecyclerListener.Scrollable {
   public static final HomeTabletGridLayoutManager.Companion Companion = new HomeTabletGridLayoutManager.Companion(null);
   public final RecyclerListener listener;

   public HomeTabletGridLayoutManager(Context context, RecyclerListener listener, final ItemListAdapter adapter) {
      super(context, 2);
      this.listener = listener;
      // The lookup reads the adapter's items list on every call, so each laid-out position must be
      // valid in that list, or get throws.
      this.setSpanSizeLookup(new SpanSizeLookup() {
         @Override
         public int getSpanSize(int position) {
            // A container takes 2 spans, the whole row at the span count set above, so the next
            // item starts on a new row.
            return adapter.items.get(position).getContainer() ? 2 : 1;
         }
      });
   }

   @Override
   public void onSpanCountChanged(int spanCount) {
      this.listener.onSpanCountChanged(spanCount);
   }

   @Override
   public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
      return this.listener.scrollBy(dx, recycler, state, this);
   }

   @Override
   public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
      return super.scrollVerticallyBy(dy, recycler, state);
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
      }
   }
}
