/*
 * Reads a dimension resource as an int pixel offset.
 */
package app.launcher;

import android.content.Context;

/** Dimension resources read as whole pixels. */
public final class DimenUtils {
    private DimenUtils() {
    }

    /** The dimension resource as a pixel offset (truncated, as getDimensionPixelOffset does). */
    public static int getDimensionPixelCompat(Context context, int resId) {
        // A dimension that works out to 10.7 px gives 10.
        return context.getResources().getDimensionPixelOffset(resId);
    }
}
