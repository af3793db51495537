/*
 * Draws the main icon across the whole bounds and the badge on top of it, in a square at the
 * bottom-right corner. The badge's side is the shorter side times scale, rounded. For 100 by 80
 * bounds and a scale of 0.4 it is 32, running from (right - 32, bottom - 32) to the corner. Alpha
 * and colour filter go to both drawables, while the intrinsic size is the main icon's alone.
 */
package app.launcher;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** An icon with a small badge (another icon, {@code scale} of the size) at its bottom end. */
public final class BadgeDrawable extends Drawable {
    public final Drawable drawable;
    public final Drawable badge;
    public final float scale;

    public BadgeDrawable(Drawable drawable, Drawable badge, float scale) {
        this.drawable = drawable;
        this.badge = badge;
        this.scale = scale;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
        int size = Math.round(Math.min(bounds.width(), bounds.height()) * scale);
        badge.setBounds(bounds.right - size, bounds.bottom - size, bounds.right, bounds.bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
        badge.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        badge.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
        badge.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }
}
