/*
 * Wraps a Bitmap as a Drawable that stretches it over its bounds with a filtering, anti-aliased
 * paint. Alpha and colour filter are set on that paint and trigger a redraw. Setting the shared
 * grey-scale filter therefore removes one icon's colour without touching its bitmap.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * A rendered app icon. Drawn in colour, or without colour ({@link #uncoloredFilter}) for apps
 * that are suspended or in a paused profile.
 */
public class IconDrawable extends Drawable {
    /** The grey-scale filter of uncoloured icons, shared by all of them. */
    public static final Lazy<ColorFilter> uncoloredFilter = LazyKt.lazy(() -> {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps every pixel to its grey value and keeps alpha; the lazy holder builds
        // this filter once, on first use.
        matrix.setSaturation(0f);
        return new ColorMatrixColorFilter(matrix);
    });

    public final Bitmap bitmap;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public boolean colored = true;

    public IconDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rectangle draws the whole bitmap, scaled to fill the current bounds.
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always TRANSLUCENT, so views drawing it never treat it as covering what lies beneath.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }
}
