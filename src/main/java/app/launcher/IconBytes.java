/*
 * Encodes a bitmap to PNG once and records its width, density and an average colour, all computed
 * in the constructor, so readers take plain fields afterwards.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * A rendered icon as stored in the database: PNG bytes, the bitmap's size and density, and the
 * icon's main colour (the average of its opaque pixels).
 */
public final class IconBytes {
    public final Bitmap bitmap;
    public final byte[] bytes;
    /** The same bytes, under the name the app loader reads. */
    public final byte[] data;
    public final int size;
    public final int density;
    public final int color;

    public IconBytes(Bitmap bitmap) {
        this.bitmap = bitmap;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        this.bytes = out.toByteArray();
        // data is the same array as bytes, not a copy, so a change made through one shows through
        // the other.
        this.data = this.bytes;
        // size is the width only; the height of a non-square bitmap is not recorded.
        this.size = bitmap.getWidth();
        this.density = bitmap.getDensity();
        this.color = averageColor(bitmap);
    }

    private static int averageColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Every fourth pixel in each direction is enough for a main colour.
        long red = 0, green = 0, blue = 0, count = 0;
        // Example: a 100 by 100 bitmap samples x and y at 0, 4, ..., 96, which is 25 each way and
        // 625 pixels in all.
        for (int y = 0; y < height; y += 4) {
            for (int x = 0; x < width; x += 4) {
                int pixel = bitmap.getPixel(x, y);
                // Pixels with alpha below 128 are skipped, so transparent margins don't pull the
                // average toward black.
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                red += Color.red(pixel);
                green += Color.green(pixel);
                blue += Color.blue(pixel);
                count++;
            }
        }
        // A bitmap with no sampled pixel at alpha 128 or above, such as a fully transparent one,
        // gets Color.GRAY.
        if (count == 0) {
            return Color.GRAY;
        }
        // Integer division truncates each channel, so a red sum of 1000 over 3 samples gives 333.
        // Color.rgb makes the result fully opaque.
        return Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
    }
}
