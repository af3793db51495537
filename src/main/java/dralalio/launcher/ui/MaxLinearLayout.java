/*
 * LinearLayout that caps its measured width and height at maxWidth and maxHeight, both unlimited
 * by default. The limits come from layout attributes at construction or from the setters, which
 * request a new layout only when the value changes. Measuring clamps the size in each spec before
 * delegating to LinearLayout, and after any exception it reports one and measures again with the
 * unclamped specs.
 */
package dralalio.launcher.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.launcher.CommonUtils;
import app.launcher.ErrorReporter;

public final class MaxLinearLayout extends LinearLayout {
   public int maxHeight = Integer.MAX_VALUE;

   public int maxWidth = Integer.MAX_VALUE;

   public final int getMaxHeight() {
      return this.maxHeight;
   }

   public final int getMaxWidth() {
      return this.maxWidth;
   }

   @Override
   @SuppressLint("DrawAllocation")
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      try {
         int size = MeasureSpec.getSize(widthMeasureSpec);
         int widthSpec = widthMeasureSpec;
         if (size > this.maxWidth) {
            // The mode is kept: an 800 px spec with maxWidth 600 becomes a 600 px spec in the same
            // mode.
            widthSpec = MeasureSpec.makeMeasureSpec(this.maxWidth, MeasureSpec.getMode(widthMeasureSpec));
         }

         size = MeasureSpec.getSize(heightMeasureSpec);
         int heightSpec = heightMeasureSpec;
         if (size > this.maxHeight) {
            heightSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.getMode(heightMeasureSpec));
         }

         super.onMeasure(widthSpec, heightSpec);
      } catch (Exception e) {
         ErrorReporter.report$default(new RuntimeException("MaxHeightException"), null, 2);
         // The fallback uses the original specs, so the limits are ignored for that pass.
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }

   }

   public final void setMaxHeight(int value) {
      if (this.maxHeight != value) {
         this.maxHeight = value;
         this.requestLayout();
      }

   }

   public final void setMaxWidth(int value) {
      if (this.maxWidth != value) {
         this.maxWidth = value;
         this.requestLayout();
      }

   }

   public MaxLinearLayout(Context context, AttributeSet attrs) {
      super(context, attrs, 0);
      if (attrs != null) {
         TypedArray styledAttributes = context.obtainStyledAttributes(attrs, CommonUtils.sizeLimitAttrs, 0, 0);

         try {
            // In sizeLimitAttrs, index 1 is read as the width and index 0 as the height, and a
            // missing attribute keeps the current limit.
            this.setMaxWidth(styledAttributes.getDimensionPixelSize(1, this.maxWidth));
            this.setMaxHeight(styledAttributes.getDimensionPixelSize(0, this.maxHeight));
         } finally {
            styledAttributes.recycle();
         }
      }

   }
}
