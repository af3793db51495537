/*
 * An abstract base that keeps a filled circle's geometry in step with the bounds. Every bounds
 * change recomputes the public centre and radius that subclasses draw with, and alpha and colour
 * filter go to the shared paint.
 */
package app.launcher;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable drawn over a filled circle: the circle is centred in the bounds, with a radius of
 * radiusScale times half the shorter side, and filled with the given colour.
 */
public abstract class CircleDrawableBase extends Drawable {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float radiusScale;
    public float centerX;
    public float centerY;
    public float radius;

    public CircleDrawableBase(int circleColor, float radiusScale) {
        this.radiusScale = radiusScale;
        paint.setColor(circleColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    /** Places the circle in the new bounds. */
    public void updateBounds(Rect bounds) {
        centerX = bounds.exactCenterX();
        centerY = bounds.exactCenterY();
        // Example: 100 × 80 bounds with radiusScale 0.9 give a radius of 40 × 0.9 = 36, centred at
        // the exact centre of the bounds.
        radius = Math.min(bounds.width(), bounds.height()) / 2f * radiusScale;
    }

    @Override
    public void setAlpha(int alpha) {
        // Replaces the alpha of the circle colour and redraws.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always TRANSLUCENT, whatever the paint colour.
        return PixelFormat.TRANSLUCENT;
    }
}
