/*
 * An InsetDrawable that insets the wrapped drawable by the same padding on every side. It also
 * records the shadow, scale and tint values given with it, so code drawing the chip reads them all
 * from one object.
 */
package app.launcher;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * The inner drawable of a chip icon (a folder's): the drawable inset by its padding, with the
 * shadow settings and scale the chip draws it with.
 */
public final class ChipConfig extends InsetDrawable {
    public final int padding;
    public final int shadowRadius;
    public final int shadowOffset;
    public final int shadowColor;
    public final float scale;
    public final boolean tint;

    public ChipConfig(Drawable drawable, int padding, int shadowRadius, int shadowOffset, int shadowColor, float scale, boolean tint) {
        super(drawable, padding);
        this.padding = padding;
        this.shadowRadius = shadowRadius;
        this.shadowOffset = shadowOffset;
        this.shadowColor = shadowColor;
        this.scale = scale;
        this.tint = tint;
    }
}
