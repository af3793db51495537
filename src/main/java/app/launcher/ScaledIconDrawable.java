/*
 * A subclass that adds nothing: its constructor passes every argument, defaults included,
 * unchanged to ChipDrawable.
 */
package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** A glyph scaled onto a shaped background: the same as {@link ChipDrawable}. */
public final class ScaledIconDrawable extends ChipDrawable {
    public ScaledIconDrawable(Context context, Drawable drawable, int tintColor, int backgroundColor, float scale, int defaults) {
        super(context, drawable, tintColor, backgroundColor, scale, defaults);
    }
}
