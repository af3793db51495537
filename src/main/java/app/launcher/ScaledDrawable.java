/*
 * A DrawableWrapper whose draw scales the canvas about the exact center of its bounds before the
 * wrapped drawable draws.
 */
package app.launcher;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/** Draws another drawable at a fraction of its size, centered in its bounds. */
public final class ScaledDrawable extends DrawableWrapper {
    public final float scale;

    public ScaledDrawable(Drawable drawable, float scale) {
        super(drawable);
        this.scale = scale;
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        // Example: scale 0.5 on bounds of 100 by 100 draws the inner drawable in the middle 50 by
        // 50.
        canvas.scale(scale, scale, getBounds().exactCenterX(), getBounds().exactCenterY());
        super.draw(canvas);
        // Restoring to the saved count undoes the scale for whatever draws next on this canvas.
        canvas.restoreToCount(save);
    }
}
