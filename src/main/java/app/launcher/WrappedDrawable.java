/*
 * Marks a drawable as built around another one. It adds nothing to DrawableWrapper, which forwards
 * drawing and state to the wrapped drawable.
 */
package app.launcher;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * An icon made from another drawable (a legacy icon placed on a background, a tinted glyph).
 * Icons of this kind get the generated shadow when rendered.
 */
public class WrappedDrawable extends DrawableWrapper {
    public WrappedDrawable(Drawable drawable) {
        super(drawable);
    }
}
