package app.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Reports the bitmap's own pixel width and height as the intrinsic size, whatever its density. The
 * null Resources passed to the superclass therefore has no effect on the reported size.
 */
public final class FixedSizeBitmapDrawable extends BitmapDrawable {
    @Override
    public int getIntrinsicHeight() {
        return this.getBitmap().getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.getBitmap().getWidth();
    }

    public FixedSizeBitmapDrawable(Bitmap bitmap) {
        super(null, bitmap);
    }
}
