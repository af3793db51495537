/*
 * Grid layout manager for the icon pack grid that starts with two spans and, when attached, widens
 * to as many columns as the configured column width allows. Span count changes and horizontal
 * scroll deltas go to the RecyclerListener, which decides how much horizontal distance is
 * consumed. Vertical scrolling keeps the standard grid behavior.
 */
package dralalio.launcher.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.CommonUtils;
import common.RecyclerListener;
import kotlin.jvm.internal.DefaultConstructorMarker;

import dralalio.launcher.R;

public final class HomeIconPackGridLayoutManager extends GridLayoutManager implements RecyclerListener.Scrollable {
   public static final HomeIconPackGridLayoutManager.Companion Companion = new HomeIconPackGridLayoutManager.Companion(null);
   public final RecyclerListener listener;

   public HomeIconPackGridLayoutManager(Context context, RecyclerListener listener) {
      super(context, 2);
      this.listener = listener;
   }

   @Override
   public void onSpanCountChanged(int spanCount) {
      this.listener.onSpanCountChanged(spanCount);
   }

   @Override
   public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
      // This manager is passed along so the listener can scroll it, and the listener's result is
      // returned as the distance consumed.
      return this.listener.scrollBy(dx, recycler, state, this);
   }

   @Override
   public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
      return super.scrollVerticallyBy(dy, recycler, state);
   }

   @Override
   public void onAttachedToWindow(RecyclerView view) {
      // As many columns as fit into the width, but at least two
      float columnWidth = CommonUtils.readDimension(view.getContext(), R.dimen.icon_pack_grid_column_width);
      // The cast truncates, so a 1000 px wide view with 300 px columns gives 3 spans. A 500 px
      // view gives 1, and a width of 0 gives 0, and both are raised to 2 below.
      int spans = (int)(getWidth() / columnWidth);
      this.setSpanCount(spans < 2 ? 2 : spans);
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
      }
   }
}
