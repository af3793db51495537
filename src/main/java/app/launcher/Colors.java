/*
 * Reads the theme's primaryColor attribute and pairs it with a contrasting content color from
 * ContrastHelper. onSecondary is simply the primary again.
 */
package app.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import dralalio.launcher.R;

/** The colours of the current theme: the primary colour and the colours drawn on top of it. */
public final class Colors {

    public final int primary;
    public final int onPrimary;
    public final int onSecondary;

    public Colors(int primary, int onPrimary, int onSecondary) {
        this.primary = primary;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
    }

    /**
     * Reads the theme of the context: onPrimary is white or black, whichever is legible on the
     * primary colour; onSecondary is the primary colour, for surfaces behind onPrimary content.
     */
    public static Colors of(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.primaryColor});
        int primary;
        try {
            // Dark gray stands in when the theme doesn't define the attribute.
            primary = a.getColor(0, Color.DKGRAY);
        } finally {
            // Recycling in finally releases the styled attributes even if reading the color
            // throws.
            a.recycle();
        }
        int onPrimary = ContrastHelper.DEFAULT.contrastColor(Color.WHITE, primary, true, 3.0);
        return new Colors(primary, onPrimary, primary);
    }
}
