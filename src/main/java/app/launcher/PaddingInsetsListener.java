/*
 * Window-insets listener that hands each inset dispatch to a Delegate, together with the padding
 * and margin rects given at construction. Keeping them lets the delegate apply insets on top of
 * the same base values each time.
 */
package app.launcher;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import android.graphics.Rect;
import android.view.View;

public final class PaddingInsetsListener implements OnApplyWindowInsetsListener {
   public final Delegate delegate;
   public final Rect padding;
   public final Rect margin;

   public PaddingInsetsListener(Delegate delegate, Rect padding, Rect margin) {
      this.delegate = delegate;
      this.padding = padding;
      this.margin = margin;
   }

   @Override
   public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
      this.delegate.applyInsets(view, windowInsets, this.padding, this.margin);
      // The insets are returned unchanged, not consumed.
      return windowInsets;
   }

   /** Applies window insets to a view on top of its own padding and margins. */
   public interface Delegate {
      void applyInsets(View view, WindowInsetsCompat insets, Rect padding, Rect margin);
   }
}
