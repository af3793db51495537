/*
 * Static helper that reads a dimension through the context's Resources. The value is scaled to
 * pixels for the current display and keeps its fraction, unlike getDimensionPixelSize.
 */
package app.launcher;

import android.content.Context;

/** Dimension resources read in pixels. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The dimension resource in pixels, unrounded. */
    public static float getDimension(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }
}
