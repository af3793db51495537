/*
 * Wraps a mutated drawable and paints it twice on every draw, each time through an SRC_IN colour
 * filter. The first pass is a black copy one unit lower whose alpha scales with shadowAlpha; the
 * second is the icon in color. Because setColorFilter is swallowed, draw alone decides the wrapped
 * icon's filter. Companion reads the wallpaper text colour from the theme and builds tinted icons
 * from drawables or resource ids.
 */
package app.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import androidx.core.content.ContextCompat;

import dralalio.launcher.R;

/**
 * An icon drawn in the colour of text on the wallpaper (?attr/onWallpaperColor), with a soft
 * shadow under it whose opacity is {@code shadowAlpha} (0 for none).
 */
public final class TintedIcon extends DrawableWrapper {
    public static final Companion Companion = new Companion();

    public final int color;
    public final float shadowAlpha;

    public TintedIcon(Drawable icon, int color, float shadowAlpha) {
        // mutate gives this wrapper its own drawable state, so the filters set in draw do not
        // reach other users of the same drawable.
        super(icon.mutate());
        this.color = color;
        this.shadowAlpha = shadowAlpha;
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable icon = getDrawable();
        if (icon == null) {
            return;
        }
        if (shadowAlpha > 0f) {
            int save = canvas.save();
            // The one-unit downward shift is undone by restoreToCount before the icon's own pass.
            canvas.translate(0f, 1f);
            // SRC_IN keeps the icon's shape and replaces its colour. The alpha is shadowAlpha
            // times 0x60 (96), rounded: shadowAlpha 0.5 gives 48 of 255 and 1 gives 96.
            icon.setColorFilter(new PorterDuffColorFilter(Color.argb(Math.round(shadowAlpha * 0x60), 0, 0, 0), PorterDuff.Mode.SRC_IN));
            icon.draw(canvas);
            canvas.restoreToCount(save);
        }
        // Replaces the shadow's filter before the second pass, so the icon itself is drawn in
        // color.
        icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        icon.draw(canvas);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The tint is this drawable's own; a filter from outside is not applied.
    }

    public static final class Companion {
        private Companion() {
        }

        /** The theme's colour for text on the wallpaper, white when the theme has none. */
        public static int wallpaperTextColor(Context context) {
            // recycle in the finally block returns the TypedArray even when getColor throws.
            TypedArray array = context.obtainStyledAttributes(new int[]{R.attr.onWallpaperColor});
            try {
                return array.getColor(0, Color.WHITE);
            } finally {
                array.recycle();
            }
        }

        public static TintedIcon tint(Drawable icon, Context context, float shadowAlpha) {
            return new TintedIcon(icon, wallpaperTextColor(context), shadowAlpha);
        }

        /**
         * Loads the drawable resource tinted; bit 4 of {@code defaults} means shadowAlpha was not
         * given (0).
         */
        public static TintedIcon loadIcon(Companion companion, int drawableRes, Context context, float shadowAlpha, int defaults) {
            Drawable icon = ContextCompat.getDrawable(context, drawableRes);
            if (icon == null) {
                // A resource that yields no drawable gives null here, so callers of loadIcon must
                // check the result.
                return null;
            }
            // For example, defaults 4 gives a shadowAlpha of 0 whatever was passed, while defaults
            // 0 keeps the given value.
            return tint(icon, context, (defaults & 4) != 0 ? 0f : shadowAlpha);
        }
    }
}
