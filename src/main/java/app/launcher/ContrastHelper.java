/*
 * Finds a foreground color that meets a contrast ratio by stepping its Lab lightness while keeping
 * a and b fixed. DEFAULT is a shared instance that holds no state.
 */
package app.launcher;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * Adjusts a colour until it reaches a minimum contrast ratio against a background, by moving its
 * Lab lightness one step at a time towards black (darken) or white.
 */
public final class ContrastHelper {

    public static final ContrastHelper DEFAULT = new ContrastHelper();

    /**
     * Returns color, made opaque, when it already contrasts enough with background; otherwise the
     * nearest darker (or lighter) colour that does, ending at black (or white).
     */
    public int contrastColor(int color, int background, boolean darken, double minRatio) {
        // Both colors are made opaque first, because calculateContrast rejects a translucent
        // background.
        int bg = ColorUtils.setAlphaComponent(background, 255);
        int fg = ColorUtils.setAlphaComponent(color, 255);
        if (ColorUtils.calculateContrast(fg, bg) >= minRatio) {
            return fg;
        }
        double[] lab = new double[3];
        ColorUtils.colorToLAB(fg, lab);
        double l = lab[0];
        while (darken ? l > 0 : l < 100) {
            // Lightness moves in steps of 2, clamped to 0..100: darkening from L=47 tries 45, 43 …
            // 1, then 0.
            l = darken ? Math.max(0, l - 2) : Math.min(100, l + 2);
            int candidate = ColorUtils.LABToColor(l, lab[1], lab[2]);
            if (ColorUtils.calculateContrast(candidate, bg) >= minRatio) {
                return candidate;
            }
        }
        // Reached only when even lightness 0 or 100 falls short of the ratio.
        return darken ? Color.BLACK : Color.WHITE;
    }
}
