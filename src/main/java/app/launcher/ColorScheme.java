/*
 * Turns one wallpaper color into a full scheme. create makes the color opaque, picks black or
 * white text by its luminance, blends it towards black or white for the background surfaces and
 * maps its hue to a tint family. fallback and fromPrimaryColor both end in create, so every scheme
 * is built the same way. saveTo writes the six stored colors to preferences. equals and hashCode
 * compare only those six, because the view-facing fields are copies of them or derived from them.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import dralalio.launcher.R;

/**
 * The colors taken from the wallpaper: its primary color, the text colors that read on it, the
 * background and large-surface colors derived from it and the tint family (0-8) nearest to its
 * hue. Stored in the preferences under the WALLPAPER_* keys.
 */
public final class ColorScheme {
    // WallpaperColors hint bits; fromPrimaryColor's flags use the same bits.
    public static final int HINT_DARK_TEXT = 1;
    public static final int HINT_DARK_THEME = 2;

    public final int primaryColor;
    public final int titleTextColor;
    public final int bodyTextColor;
    public final int backgroundColor;
    public final int largeSurfaceColor;
    public final int fallbackColorFamily;

    /** The same colors under the names the views read. */
    public final int primary;
    public final int text;
    public final int secondary;
    public final int tint;
    public final int ripple;

    public ColorScheme(int primaryColor, int titleTextColor, int bodyTextColor, int backgroundColor,
                       int largeSurfaceColor, int fallbackColorFamily) {
        this.primaryColor = primaryColor;
        this.titleTextColor = titleTextColor;
        this.bodyTextColor = bodyTextColor;
        this.backgroundColor = backgroundColor;
        this.largeSurfaceColor = largeSurfaceColor;
        this.fallbackColorFamily = fallbackColorFamily;
        this.primary = primaryColor;
        this.text = titleTextColor;
        this.secondary = bodyTextColor;
        this.tint = titleTextColor;
        this.ripple = ColorUtils.setAlphaComponent(titleTextColor, 0x33);
    }

    /** The scheme used while no wallpaper color is known: the app's own blue. */
    public static ColorScheme fallback(Context context) {
        return create(context, ContextCompat.getColor(context, R.color.niagara_mid_blue), 0);
    }

    /** Rebuilds a scheme from a stored primary color and its dark text/background flags. */
    public static ColorScheme fromPrimaryColor(Context context, int primaryColor, int flags) {
        return create(context, primaryColor, flags);
    }

    /**
     * Derives a scheme from an opaque primary color and the wallpaper's hints; null for a fully
     * transparent color, which carries no color.
     */
    public static ColorScheme create(Context context, int primaryColor, int hints) {
        // Only a fully transparent color gives null. Any other alpha is replaced by 0xFF below, so
        // 0x80FF0000 yields the same scheme as 0xFFFF0000.
        if (Color.alpha(primaryColor) == 0) {
            return null;
        }
        int primary = ColorUtils.setAlphaComponent(primaryColor, 0xFF);
        // Text color follows the primary's own luminance, not the hints: above 0.5 the title is
        // black, otherwise white.
        boolean lightPrimary = ColorUtils.calculateLuminance(primary) > 0.5;
        int title = lightPrimary ? Color.BLACK : Color.WHITE;
        // Body text is the title color at alpha 0xB3, about 70 percent.
        int body = ColorUtils.setAlphaComponent(title, 0xB3);
        // Only HINT_DARK_THEME is read here; HINT_DARK_TEXT has no effect on the scheme.
        boolean darkTheme = (hints & HINT_DARK_THEME) != 0;
        // Backgrounds keep the primary's hue, pushed towards black on dark wallpapers and towards
        // white on light ones.
        int background = ColorUtils.blendARGB(primary, darkTheme ? Color.BLACK : Color.WHITE, 0.85f);
        // Large surfaces blend 70 percent instead of 85, so they keep more of the primary. Pure
        // red on a dark wallpaper gives background 0xFF260000 and large surface 0xFF4C0000.
        int largeSurface = ColorUtils.blendARGB(primary, darkTheme ? Color.BLACK : Color.WHITE, 0.7f);
        return new ColorScheme(primary, title, body, background, largeSurface, colorFamily(primary));
    }

    /**
     * The tint family of a color by its hue: 0 indigo, 1 orange, 2 red, 3 purple, 5 light blue,
     * 6 teal, 7 light green, 8 yellow; nearly gray colors get 0.
     */
    public static int colorFamily(int color) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        float hue = hsl[0];
        // Saturation below 0.1 gives 0 whatever the hue.
        if (hsl[1] < 0.1f) return 0;
        // Red wraps round 0 degrees, covering 330 up to 360 and 0 up to 15. Each later test is an
        // upper bound, so hue 200 first passes the 215 test and returns 5.
        if (hue < 15f || hue >= 330f) return 2;
        if (hue < 45f) return 1;
        if (hue < 70f) return 8;
        if (hue < 150f) return 7;
        if (hue < 185f) return 6;
        if (hue < 215f) return 5;
        if (hue < 260f) return 0;
        return 3;
    }

    public void saveTo(SharedPreferences.Editor editor) {
        // Only puts the values; the caller applies or commits the editor. The hints aren't written
        // here.
        editor.putInt("dralalio.launcher.key.WALLPAPER_PRIMARY_COLOR", primaryColor);
        editor.putInt("dralalio.launcher.key.WALLPAPER_PRIMARY_TITLE_TEXT_COLOR", titleTextColor);
        editor.putInt("dralalio.launcher.key.WALLPAPER_PRIMARY_BODY_TEXT_COLOR", bodyTextColor);
        editor.putInt("dralalio.launcher.key.WALLPAPER_COLOR_PRIMARY_BACKGROUND", backgroundColor);
        editor.putInt("dralalio.launcher.key.WALLPAPER_COLOR_PRIMARY_LARGE_SURFACE", largeSurfaceColor);
        editor.putInt("dralalio.launcher.key.WALLPAPER_MATERIAL_YOU_FALLBACK_COLOR_FAMILY", fallbackColorFamily);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ColorScheme)) return false;
        ColorScheme o = (ColorScheme) other;
        // The alias fields are left out because the constructor derives them from these six.
        return primaryColor == o.primaryColor && titleTextColor == o.titleTextColor
                && bodyTextColor == o.bodyTextColor && backgroundColor == o.backgroundColor
                && largeSurfaceColor == o.largeSurfaceColor && fallbackColorFamily == o.fallbackColorFamily;
    }

    @Override
    public int hashCode() {
        int result = primaryColor;
        result = 31 * result + titleTextColor;
        result = 31 * result + bodyTextColor;
        result = 31 * result + backgroundColor;
        result = 31 * result + largeSurfaceColor;
        return 31 * result + fallbackColorFamily;
    }
}
