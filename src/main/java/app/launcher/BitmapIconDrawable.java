/*
 * Wraps a bitmap as a drawable scaled for the density of the system resources, and keeps the
 * bitmap in a public field.
 */
package app.launcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** A shortcut icon drawn from a bitmap. */
public final class BitmapIconDrawable extends BitmapDrawable {
    public final Bitmap bitmap;

    public BitmapIconDrawable(Bitmap bitmap) {
        super(Resources.getSystem(), bitmap);
        this.bitmap = bitmap;
    }
}
