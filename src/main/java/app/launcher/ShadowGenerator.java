/*
 * Measures the opaque bounds of a drawable on a 64-pixel sample bitmap and turns them into a
 * shrink factor for the icon.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Finds how much an icon is shrunk so that its visible part, with room for the shadow, fits the
 * icon size: icons whose opaque pixels fill the whole square are drawn a little smaller.
 */
public final class ShadowGenerator {
    /** The share of the icon's side its visible part may cover, leaving room for the shadow. */
    private static final float MAX_COVERAGE = 0.92f;
    /**
     * Every sample pixel is read once per call, so a larger sample measures more finely but costs
     * more.
     */
    private static final int SAMPLE_SIZE = 64;

    public final int iconSize;
    /**
     * A single sample bitmap and canvas are reused across calls, which is why computeScale is
     * synchronized.
     */
    private final Bitmap sample = Bitmap.createBitmap(SAMPLE_SIZE, SAMPLE_SIZE, Bitmap.Config.ARGB_8888);
    private final Canvas sampleCanvas = new Canvas(sample);

    public ShadowGenerator(int iconSize) {
        this.iconSize = iconSize;
    }

    /** The scale (at most 1) that makes the drawable's visible part cover at most 92 %. */
    public synchronized float computeScale(Drawable drawable) {
        sample.eraseColor(Color.TRANSPARENT);
        android.graphics.Rect old = drawable.copyBounds();
        drawable.setBounds(0, 0, SAMPLE_SIZE, SAMPLE_SIZE);
        drawable.draw(sampleCanvas);
        // The original bounds are put back so that measuring leaves the drawable where it was.
        drawable.setBounds(old);
        int left = SAMPLE_SIZE, top = SAMPLE_SIZE, right = -1, bottom = -1;
        for (int y = 0; y < SAMPLE_SIZE; y++) {
            for (int x = 0; x < SAMPLE_SIZE; x++) {
                // Pixels with alpha up to 40 count as transparent, so faint edges don't widen the
                // box.
                if (Color.alpha(sample.getPixel(x, y)) > 40) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        // right stays -1 only when no pixel passed the test, so a blank drawable keeps scale 1.
        if (right < 0) {
            return 1f;
        }
        // The larger side decides. Example: a box 64 wide gives coverage 1 and scale 0.92; a box
        // 48 wide gives 0.75, and 0.92/0.75 is above 1, so the scale is 1.
        float coverage = Math.max(right - left + 1, bottom - top + 1) / (float) SAMPLE_SIZE;
        return Math.min(1f, MAX_COVERAGE / coverage);
    }
}
