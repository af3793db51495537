/*
 * Immutable holder that picks, per text, either the custom typeface or Typeface.DEFAULT.
 * getTextScale follows the same rule, so scaling applies only where the custom face is used.
 */
package app.launcher;

import android.graphics.Typeface;

/**
 * The typefaces of the app's text: the chosen font for all text, or in hybrid mode only for the
 * "extravagant" text (titles), the rest keeping the system font.
 */
public final class FontStyle {
    public final Typeface custom;
    public final boolean hybrid;
    public final TextScale textScale;

    public FontStyle(Typeface custom, boolean hybrid, TextScale textScale) {
        this.custom = custom;
        this.hybrid = hybrid;
        this.textScale = textScale;
    }

    public Typeface getTypeface(boolean extravagant, boolean bold) {
        // In hybrid mode, extravagant false gives DEFAULT; bold then yields
        // Typeface.create(DEFAULT, BOLD).
        Typeface base = custom == null || (hybrid && !extravagant) ? Typeface.DEFAULT : custom;
        return bold ? Typeface.create(base, Typeface.BOLD) : base;
    }

    /** The scale of text drawn in the custom font, null where the text keeps its size. */
    public TextScale getTextScale(boolean extravagant, boolean bold) {
        // bold is not read.
        return custom == null || (hybrid && !extravagant) ? null : textScale;
    }
}
