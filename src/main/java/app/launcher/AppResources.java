/*
 * Turns each app into a plain coloured circle for the dots icon pack. Every path ends in
 * drawableFor: loadIcon takes the colour stored on the item, readColor is a second name for
 * drawableFor, and getIconFor always uses the grey colour resource. The dot is given a 48dp size
 * of its own, and the inset then shrinks it into the middle of whatever bounds the icon view gives
 * it.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.ArrayMap;

import androidx.core.content.ContextCompat;

import dralalio.launcher.R;

/**
 * The built-in "dots" icon pack (a Pro feature): every app is shown as a dot in its own colour,
 * the colour read from its system icon.
 */
public final class AppResources extends IconPack {
    /** The context, under the name the menu items read it by. */
    public final Context provideSharedValue;

    public AppResources(Context context) {
        super(context, context.getResources(), "~dots~", new ArrayMap<>(), null, null, null, 1f);
        this.provideSharedValue = context;
    }

    /** drawableFor under the name the menu items call it by. */
    public Drawable readColor(int color) {
        return drawableFor(color);
    }

    /** A dot in the given colour, a third of the icon across. */
    public Drawable drawableFor(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        // setSize only sets the intrinsic size. At density 3 that is 144 px, and with a third
        // inset on every side a 144-px icon shows a 48-px dot in its centre.
        int size = Math.round(context.getResources().getDisplayMetrics().density * 48);
        dot.setSize(size, size);
        return new InsetDrawable(dot, 1f / 3f);
    }

    /** The app's dot, in the colour recorded for it (grey while none is known). */
    @Override
    public Drawable loadIcon(LauncherActivityInfo activity, ItemInfo item) {
        // A null item and an item with no stored colour both fall through to the grey dot.
        Integer color = item == null ? null : item.readColor;
        return drawableFor(color != null ? color : ContextCompat.getColor(context, R.color.grey_600));
    }

    /** The dot of a shortcut: the neutral grey one. */
    public Drawable getIconFor(Object shortcut) {
        // The argument is not read, so every shortcut gets the same dot.
        return drawableFor(ContextCompat.getColor(context, R.color.grey_600));
    }
}
