/*
 * Returns a colour adjusted for contrast against a background by delegating to
 * ContrastHelper.DEFAULT.
 */
package app.launcher;

/** Colour helpers for tinting notification content. */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    /** color adjusted to contrast at least minRatio with background; see ContrastHelper. */
    public static int getColor(int color, int background, boolean darken, double minRatio) {
        return ContrastHelper.DEFAULT.contrastColor(color, background, darken, minRatio);
    }
}
