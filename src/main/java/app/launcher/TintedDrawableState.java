/*
 * Shared state from which TintedDrawable instances are made: the wrapped drawable's state, the
 * tint list and the blend mode, with each new drawable built from this state. The copy constructor
 * copies all four fields by reference; a null source leaves no tint and the default mode.
 */
package app.launcher;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class TintedDrawableState extends Drawable.ConstantState {
    public int changingConfigs;
    public Drawable.ConstantState wrappedState;
    public ColorStateList tint = null;
    public PorterDuff.Mode tintMode = DrawableTint.DEFAULT_MODE;

    public TintedDrawableState(TintedDrawableState other) {
        if (other != null) {
            changingConfigs = other.changingConfigs;
            wrappedState = other.wrappedState;
            tint = other.tint;
            tintMode = other.tintMode;
        }
    }

    @Override
    public Drawable newDrawable() {
        return new TintedDrawable(this, null);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        return new TintedDrawable(this, res);
    }

    @Override
    public int getChangingConfigurations() {
        // Joins this state's config bits with the wrapped state's, so flags 0x1 and 0x4 give 0x5;
        // with no wrapped state, only the own bits count.
        return changingConfigs | (wrappedState != null ? wrappedState.getChangingConfigurations() : 0);
    }
}
