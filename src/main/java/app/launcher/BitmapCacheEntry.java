/*
 * Holds a cached bitmap's key, label and pixel size; the bitmap field stays null after
 * construction until a caller assigns it.
 */
package app.launcher;

import android.graphics.Bitmap;

public class BitmapCacheEntry {
    public final String key;
    public final String label;
    public Bitmap bitmap;
    public final int width;
    public final int height;

    public BitmapCacheEntry(int width, int height, String key, String label, String extra) {
        this.width = width;
        this.height = height;
        this.key = key;
        this.label = label;
    }
}
