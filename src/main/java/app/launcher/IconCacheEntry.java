/*
 * Loads an icon pack's back, upon and mask layers once for one icon size and works out where the
 * scaled system icon sits among them. The constructor derives square bounds from the pack's scale
 * and centres them with equal offsets. It sizes back and upon to the full icon and renders the
 * mask drawable into a bitmap of that size. A runtime exception or an out-of-memory error while
 * loading marks the entry failed.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An icon pack's composition layers at one icon size: the background drawn under an app's
 * system icon, the mask cut out of it and the overlay drawn over it, with the icon scaled by the
 * pack's factor and centred. {@code failed} when the pack has none of the three.
 */
public final class IconCacheEntry {
    public final int width;
    public final int height;
    public final float boundsWidth;
    public final float boundsHeight;
    public final float offsetX;
    public final float offsetY;
    public final Drawable backgroundDrawable;
    public final Drawable foregroundDrawable;
    public final Bitmap maskBitmap;
    public final boolean failed;

    public IconCacheEntry(IconPack pack, int size) {
        this.width = size;
        this.height = size;
        // Example: size 96 at scale 0.75 gives bounds of 72 x 72 and offsets of (96 − 72) / 2 =
        // 12; a scale above 1 gives negative offsets.
        this.boundsWidth = size * pack.scale;
        this.boundsHeight = size * pack.scale;
        this.offsetX = (size - boundsWidth) / 2f;
        this.offsetY = (size - boundsHeight) / 2f;
        Drawable back = null;
        Drawable upon = null;
        Bitmap mask = null;
        boolean failed;
        try {
            back = pack.getDrawable(pack.iconBack);
            upon = pack.getDrawable(pack.iconUpon);
            Drawable maskDrawable = pack.getDrawable(pack.iconMask);
            if (maskDrawable != null) {
                // ARGB_8888 keeps the mask drawable's transparency in the bitmap.
                mask = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                maskDrawable.setBounds(0, 0, size, size);
                maskDrawable.draw(new Canvas(mask));
            }
            failed = back == null && upon == null && mask == null;
        } catch (RuntimeException | OutOfMemoryError e) {
            // Layers loaded before the throw stay in the entry, although the entry is marked
            // failed.
            failed = true;
        }
        // Bounds are set outside the try, so those leftover layers get them too.
        if (back != null) {
            back.setBounds(0, 0, size, size);
        }
        if (upon != null) {
            upon.setBounds(0, 0, size, size);
        }
        this.backgroundDrawable = back;
        this.foregroundDrawable = upon;
        this.maskBitmap = mask;
        this.failed = failed;
    }
}
