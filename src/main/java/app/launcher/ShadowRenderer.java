/*
 * Blurs an icon's alpha mask once and draws it twice behind the icon on the target canvas; the
 * offset and alpha of each copy make the two shadows.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Draws an icon's shadow under it, as launchers do: a soft ambient shadow all round and a key
 * shadow moved down a little, both blurred from the icon's outline.
 */
public final class ShadowRenderer {
    /**
     * Blur radius per pixel of icon size. Example: a 96-pixel icon gets radius 1 and a 192-pixel
     * icon radius 2; below 96 the radius is held at 1.
     */
    private static final float BLUR_FACTOR = 0.5f / 48f;
    /**
     * The key shadow's downward shift: 2 px for a 96-pixel icon, 4 px for a 192-pixel one.
     */
    private static final float KEY_SHADOW_DISTANCE = 1f / 48f;

    public final int iconSize;
    public final int shadowColor = Color.BLACK;
    private final Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ShadowRenderer(int iconSize) {
        this.iconSize = iconSize;
        blurPaint.setMaskFilter(new BlurMaskFilter(Math.max(1f, iconSize * BLUR_FACTOR), BlurMaskFilter.Blur.NORMAL));
        // DST_OVER paints only beneath existing pixels, so the shadow lands behind the icon
        // already on out.
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

    /**
     * Draws the shadow of {@code icon} behind what {@code out} already holds (the icon itself):
     * the ambient shadow at alpha {@code ambientAlpha}, the key shadow at {@code keyAlpha}.
     */
    public void render(Bitmap icon, int color, int ambientAlpha, int keyAlpha, Canvas out) {
        int[] offset = new int[2];
        // The blurred mask grows past the icon's edges, and offset holds where its top-left corner
        // lies relative to the icon.
        Bitmap shadow = icon.extractAlpha(blurPaint, offset);
        drawPaint.setColor(color);
        // setAlpha after setColor replaces the alpha of the color itself.
        drawPaint.setAlpha(keyAlpha);
        // The key shadow is drawn first; with DST_OVER, the ambient shadow drawn next goes beneath
        // it.
        out.drawBitmap(shadow, offset[0], offset[1] + iconSize * KEY_SHADOW_DISTANCE, drawPaint);
        drawPaint.setAlpha(ambientAlpha);
        out.drawBitmap(shadow, offset[0], offset[1], drawPaint);
    }
}
