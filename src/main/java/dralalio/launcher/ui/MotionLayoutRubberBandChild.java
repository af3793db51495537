/*
 * NestedMotionLayout that passes vertical distance left unconsumed by nested scrolling to an
 * optional RubberBandLayout as overscroll, and springs the overscroll back to zero whenever a
 * nested scroll stops. A touch scroll (type 0) sets overscrollEnabled when it starts, and the flag
 * is cleared when a fling (type 1) stops. Later unconsumed distance is then ignored until the next
 * touch scroll starts.
 */
package dralalio.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import common.NestedMotionLayout;

public final class MotionLayoutRubberBandChild extends NestedMotionLayout {
   public RubberBandLayout rubberBandLayout;
   public boolean overscrollEnabled;

   public final RubberBandLayout getRubberBandLayout() {
      return this.rubberBandLayout;
   }

   public final void setRubberBandLayout(RubberBandLayout value) {
      this.rubberBandLayout = value;
   }

   @Override
   public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
      // The parent handles the scroll first, and overscroll is added only afterwards.
      super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
      if (!this.overscrollEnabled) {
         return;
      }

      if (dyUnconsumed != 0) {
         RubberBandLayout rubberBand = this.rubberBandLayout;
         if (rubberBand != null) {
            // The unconsumed distance is passed with its sign unchanged, and the call is skipped
            // when no rubber band is set.
            rubberBand.setOverscroll(dyUnconsumed);
         }
      }
   }

   @Override
   public void onStopNestedScroll(View target, int type) {
      if (type == 1) {
         this.overscrollEnabled = false;
      }

      super.onStopNestedScroll(target, type);
      RubberBandLayout rubberBand = this.rubberBandLayout;
      if (rubberBand != null) {
         // This runs on every stop, touch or fling, so the band springs back whenever a nested
         // scroll ends.
         rubberBand.springOverscroll(0.0F);
      }
   }

   @Override
   public boolean onStartNestedScroll(View child, View target, int axes, int type) {
      if (type == 0) {
         this.overscrollEnabled = true;
      }

      return super.onStartNestedScroll(child, target, axes, type);
   }

   public MotionLayoutRubberBandChild(Context context, AttributeSet attrs) {
      super(context, attrs, 0);
      this.overscrollEnabled = true;
   }
}
