/*
 * Wraps a drawable: it tints it, fills the canvas with a background colour and draws it centred in
 * a square sized from this drawable's width. Size queries are passed to the wrapped drawable,
 * while setAlpha and setColorFilter are refused.
 */
package app.launcher;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class TintedDrawable extends Drawable {
    public final int tintColor;
    public final Drawable wrapped;
    public final float scale;

    public TintedDrawable(Drawable drawable, int tint, int color, float scale) {
        // tintColor receives the third argument, the background fill, while the second argument is
        // the tint applied to the wrapped drawable.
        this.tintColor = color;
        this.wrapped = drawable;
        this.scale = scale;
        drawable.setTint(tint);
        // Copies this drawable's current visibility, state and level into the wrapped drawable, so
        // it starts in step.
        drawable.setVisible(isVisible(), true);
        drawable.setState(getState());
        drawable.setLevel(getLevel());
            invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // drawColor fills the whole canvas clip, not only this drawable's bounds, before the
        // wrapped drawable draws on top.
        canvas.drawColor(this.tintColor);
        this.wrapped.draw(canvas);
    }

    @Override
    public int getAlpha() {
        // Always reports full alpha, since setAlpha is refused.
        return 255;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.wrapped.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.wrapped.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return this.wrapped.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return this.wrapped.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
            return -3;
    }

    @Override
    public void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        if (rect != null) {
            float exactCenterX = rect.exactCenterX();
            float exactCenterY = rect.exactCenterY();
            float halfScale = this.scale / 2.0f;
            // For example, bounds 0,0,100,80 with scale 0.5 give centre (50,40) and half size 25,
            // so the inner bounds are 25,15,75,65; the height never affects the size.
            float halfSize = rect.width() * halfScale;
            // Square centred in the bounds, sized by the bounds' width
            this.wrapped.setBounds((int)(exactCenterX - halfSize), (int)(exactCenterY - halfSize), (int)(exactCenterX + halfSize), (int)(exactCenterY + halfSize));
        }
    }

    @Override
    public void setAlpha(int i) {
        // Any alpha value throws, so callers must not set alpha on this drawable.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Any colour filter, including null, throws.
        throw new UnsupportedOperationException();
    }
}
