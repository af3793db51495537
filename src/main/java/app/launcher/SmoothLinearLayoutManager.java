/*
 * Linear layout manager whose smooth scrolls use a LinearSmoothScroller with its own fixed speed,
 * tied to screen density. Other layout and scroll behavior comes from LinearLayoutManager
 * unchanged.
 */
package app.launcher;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothLinearLayoutManager extends LinearLayoutManager
{

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state,
                                       final int position) {
        final RecyclerView.SmoothScroller smoothScroller = new
                LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public float calculateSpeedPerPixel(
                            final DisplayMetrics displayMetrics)
                    {
                        // The value is milliseconds per pixel. At 420 dpi it is about 0.238, so a
                        // 1000-pixel scroll takes roughly 238 ms. Higher density gives fewer
                        // milliseconds per pixel.
                        return 100f / displayMetrics.densityDpi;
                    }
                };
        // The target must be set before startSmoothScroll, because the scroller needs it to
        // compute its path.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
