/*
 * Fills a shape path with one paint; the path and its centre are rebuilt from IconShapes each time
 * the bounds change. Tint, alpha and colour filter all act on that single paint and redraw at
 * once, so setTint replaces the colour given to the constructor.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An icon background in the adaptive icon shape, filled with one colour; subclasses draw their
 * content (text, a glyph) centred on it.
 */
public class BackgroundIconDrawable extends Drawable {
    public final Context context;
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until the first bounds change, so a drawable that is never given bounds draws nothing.
     */
    public Path path = new Path();
    /**
     * Exact centre of the bounds, for subclasses to place their content.
     */
    public float centerX;
    public float centerY;

    public BackgroundIconDrawable(Context context, int backgroundColor) {
        this.context = context;
        backgroundPaint.setColor(backgroundColor);
    }

    /** Fits the shape to the new bounds. */
    public void updateBounds(Rect bounds) {
        path = IconShapes.shapeFor(bounds);
        centerX = bounds.exactCenterX();
        centerY = bounds.exactCenterY();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        updateBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, backgroundPaint);
    }

    @Override
    public void setTint(int tintColor) {
        backgroundPaint.setColor(tintColor);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, because the area outside the shape is left transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
