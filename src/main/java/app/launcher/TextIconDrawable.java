/*
 * Draws a character or short string centered over a background path supplied by
 * BackgroundIconDrawable. The constructor resolves defaults from a bit mask and builds the text
 * Paint. updateBounds sizes that paint to fit the bounds and computes textX and textY, so it must
 * run before draw gives meaningful placement. Tinting recolors only the text, leaving the
 * background paint as set.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import dralalio.launcher.R;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TextIconDrawable extends BackgroundIconDrawable {
   public final Paint paint;
   public final String text;
   public final String displayText;
   public final float textScale;
   public final boolean condensed;
   public float textX;
   public float textY;
   public static final TextIconDrawable.Companion Companion = new TextIconDrawable.Companion((DefaultConstructorMarker)null);

   // Each set bit in defStyle makes the matching argument take its default value.
   public TextIconDrawable(Context context, String text, int textColor, int bgColor, Typeface typeface, boolean variationSelector, float textScale, boolean condensed, int defStyle) {
      // Bit 8 swaps bgColor for grey_100; the superclass call must come first, so this bit is
      // tested inline rather than with the others below.
      super(context, (defStyle & 8) != 0 ? ContextCompat.getColor(context, R.color.grey_100) : bgColor);
      if ((defStyle & 4) != 0) {
         textColor = ContextCompat.getColor(context, R.color.on_background_light);
      }

      if ((defStyle & 16) != 0) {
         typeface = null;
      }

      if ((defStyle & 32) != 0) {
         variationSelector = false;
      }

      if ((defStyle & 64) != 0) {
         textScale = 0.6666667F;
      }

      if ((defStyle & 128) != 0) {
         condensed = false;
      }

      this.text = text;
      this.textScale = textScale;
      this.condensed = condensed;
      Paint textPaint = new Paint();
      textPaint.setColor(textColor);
      textPaint.setAntiAlias(true);
      if (typeface != null) {
         textPaint.setTypeface(typeface);
      }

      this.paint = textPaint;
      // Adds U+FE0F, the emoji-presentation variation selector, only to the drawn string;
      // updateBounds measures the plain text.
      this.displayText = variationSelector ? this.text + "\ufe0f" : this.text;
      // The check runs after the fields are assigned, so empty text still ends construction with
      // IllegalArgumentException.
      if (this.text.length() <= 0) {
         throw new IllegalArgumentException("Failed requirement.");
      }
   }

   @Override
   public void updateBounds(Rect bounds) {
      super.updateBounds(bounds);
      // Width budget, for example a 96 px wide bounds at the default scale 0.6666667 gives about
      // 64 px.
      float maxTextWidth = (float)bounds.width() * this.textScale;
      String text = this.text;
      // A single character or surrogate pair is never condensed
      boolean singleGlyph = text.length() == 1
            || (text.length() == 2 && Character.isSurrogatePair(text.charAt(0), text.charAt(1)));
      // Condensed multi-character text starts at 0.66 of the budget, for example 64 becomes 42.24
      // px. Single glyphs always use the full budget.
      this.paint.setTextSize(!singleGlyph && this.condensed ? 0.66F * maxTextWidth : maxTextWidth);
      float textWidth = this.paint.measureText(this.text);
      // If the text fits, maxTextWidth becomes its real width so centering uses that width.
      // Otherwise the size is scaled by budget over measured width, for example 64 / 80 × 64 =
      // 51.2.
      if (textWidth <= maxTextWidth) {
         maxTextWidth = textWidth;
      } else {
         this.paint.setTextSize(maxTextWidth / textWidth * this.paint.getTextSize());
      }

      Rect textBounds = new Rect();
      this.paint.getTextBounds(this.text, 0, this.text.length(), textBounds);
      // When scaled down, the text now spans roughly the budget, so maxTextWidth still centers it
      // horizontally.
      this.textX = this.centerX - maxTextWidth / 2.0F;
      // Puts the baseline so the glyph bounds box, whose bottom is relative to the baseline, is
      // vertically centered on centerY.
      this.textY = (float)textBounds.height() / 2.0F + this.centerY - (float)textBounds.bottom;
   }

   @Override
   public void draw(Canvas canvas) {
      canvas.drawPath(this.path, this.backgroundPaint);
      canvas.drawText(this.displayText, this.textX, this.textY, this.paint);
   }

   @Override
   public void setTint(int tintColor) {
      // Only the text paint changes; invalidateSelf asks for a redraw with the new color.
      this.paint.setColor(tintColor);
      this.invalidateSelf();
   }

   /**
    * Resolves the color, selector and scale defaults itself, then passes a null typeface, false
    * for condensed and mask 128, so the main constructor only re-applies the condensed default.
    */
   public TextIconDrawable(Context context, char text, int textColor, int bgColor, Typeface typeface, boolean variationSelector, float textScale, int defStyle) {
      this(context, String.valueOf(text),
            (defStyle & 4) != 0 ? ContextCompat.getColor(context, R.color.on_background_light) : textColor,
            (defStyle & 8) != 0 ? ContextCompat.getColor(context, R.color.grey_100) : bgColor,
            (Typeface)null,
            (defStyle & 32) != 0 ? false : variationSelector,
            (defStyle & 64) != 0 ? 0.6666667F : textScale,
            false, 128);
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker $constructor_marker) {
      }
   }
}
