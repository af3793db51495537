/*
 * Draws an adaptive icon's layers clipped to the launcher's icon shape. The constructor mutates
 * and stores the background and foreground. draw grows each layer by a quarter of the bounds on
 * every side, so that the visible area is the centre of a layer 1.5 times its size, and draws
 * background then foreground inside the shape. Alpha and color filters go to both layers.
 * Intrinsic size is the background's size divided by 1.5.
 */
package app.launcher;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An adaptive icon redrawn in the launcher's icon shape: the background and foreground layers
 * (each 1.5 times the visible icon, as adaptive icon layers are) cut to the shape.
 */
public final class AdaptiveLayers extends Drawable {
    /** How much larger than the visible icon adaptive icon layers are (108 / 72). */
    private static final float LAYER_SCALE = 1.5f;

    public static final class ChildDrawable {
        public final Drawable drawable;

        public ChildDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    public static final class LayerState {
        /** [0] background, [1] foreground. */
        public final ChildDrawable[] children = new ChildDrawable[2];
        /**
         * Caches getOpacity; once set it is never cleared.
         */
        public boolean opacityValid;
        public boolean statefulValid;
        public int opacity;
    }

    public final LayerState layerState = new LayerState();

    public AdaptiveLayers(Drawable background, Drawable foreground) {
        if (background != null) {
            layerState.children[0] = createChildDrawable(background);
        }
        if (foreground != null) {
            layerState.children[1] = createChildDrawable(foreground);
        }
    }

    public ChildDrawable createChildDrawable(Drawable drawable) {
        // Removing the callback stops the layer's invalidations from reaching its old owner.
        // mutate keeps alpha and filter changes from affecting other drawables that share the
        // layer's state.
        drawable.setCallback(null);
        return new ChildDrawable(drawable.mutate());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Path shape = IconShapes.shapeFor(bounds);
        // Saving and restoring keeps the shape clip from leaking into later drawing on the canvas.
        int save = canvas.save();
        canvas.clipPath(shape);
        // For 72-pixel bounds, dx = round(72 * 0.5 / 2) = 18, so each layer is drawn at 108
        // pixels, centred.
        int dx = Math.round(bounds.width() * (LAYER_SCALE - 1f) / 2f);
        int dy = Math.round(bounds.height() * (LAYER_SCALE - 1f) / 2f);
        // Slot order is paint order, so the foreground is drawn over the background.
        for (ChildDrawable child : layerState.children) {
            if (child != null) {
                child.drawable.setBounds(bounds.left - dx, bounds.top - dy, bounds.right + dx, bounds.bottom + dy);
                child.drawable.draw(canvas);
            }
        }
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        for (ChildDrawable child : layerState.children) {
            if (child != null) child.drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (ChildDrawable child : layerState.children) {
            if (child != null) child.drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        if (!layerState.opacityValid) {
            // Always translucent, since the shape leaves transparent corners whatever the layers
            // are.
            layerState.opacity = PixelFormat.TRANSLUCENT;
            layerState.opacityValid = true;
        }
        return layerState.opacity;
    }

    @Override
    public int getIntrinsicWidth() {
        ChildDrawable background = layerState.children[0];
        // Only the background is used: a 108-pixel background gives 72, and with no background -1
        // means no intrinsic size.
        return background == null ? -1 : Math.round(background.drawable.getIntrinsicWidth() / LAYER_SCALE);
    }

    @Override
    public int getIntrinsicHeight() {
        ChildDrawable background = layerState.children[0];
        return background == null ? -1 : Math.round(background.drawable.getIntrinsicHeight() / LAYER_SCALE);
    }
}
