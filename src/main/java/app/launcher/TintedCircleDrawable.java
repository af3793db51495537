/*
 * Drawable that paints a filled circle through the base class, then draws another drawable inside
 * it. The inner drawable is tinted with one color, centered, and sized as a fraction of the bounds
 * width. Size and minimum-size queries are answered by the wrapped drawable.
 */
package app.launcher;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class TintedCircleDrawable extends CircleDrawableBase {

    public final Drawable wrapped;
    public final float scale;

    public TintedCircleDrawable(Drawable wrapped, int color, int radius, float scale, float level) {
        super(radius, level);

        this.wrapped = wrapped;
        this.scale = scale;

        wrapped.setTint(color);
        // The wrapped drawable takes this one's visibility, state and level, so it matches from
        // the first draw.
        wrapped.setVisible(isVisible(), true);
        wrapped.setState(getState());
        wrapped.setLevel(getLevel());

        invalidateSelf();
    }

    @Override public void updateBounds(Rect bounds) {
        super.updateBounds(bounds);

        // This is the half-size of the inner square: width 100 and scale 0.5 give 25, so the
        // bounds span the center ±25.
        float scaledSize = (float) bounds.width() * scale / 2.0f;
        wrapped.setBounds((int) (centerX - scaledSize), (int) (centerY - scaledSize),
                          (int) (centerX + scaledSize), (int) (centerY + scaledSize));
    }

    @Override public void draw(Canvas canvas) {
        // The circle is drawn first, so the wrapped drawable appears on top of it.
        canvas.drawCircle(centerX, centerY, radius, paint);
        wrapped.draw(canvas);
    }

    @Override public int getIntrinsicWidth() { return wrapped.getIntrinsicWidth(); }
    @Override public int getIntrinsicHeight() { return wrapped.getIntrinsicHeight(); }

    @Override public int getMinimumWidth() { return wrapped.getMinimumWidth(); }
    @Override public int getMinimumHeight() { return wrapped.getMinimumHeight(); }
}
