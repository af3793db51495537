/*
 * Builds one Fonts from the provider's FontStyle on first use and hands it out through six getters
 * with different names. Fonts reads the body typeface and text scale once, when it is built. It
 * forwards every other typeface request to the style with both flags unchanged. fontScale copies
 * the style scale's single factor into both FontScale fields, so a factor of 1.2 gives
 * FontScale(1.2, 1.2), and a null scale gives null.
 */
package app.launcher

import android.graphics.Typeface

/**
 * The app's font settings as the views that draw their own text read them (search field, scroll
 * bar, tile clock, text icons). The font is read once: a new font takes effect after the app
 * restarts (FontManager).
 */
class UsagePreferences(private val fontProvider: FontProvider) {

    /**
     * lazy builds Fonts on the first call and returns that same object on every later call, so the
     * style is read only once.
     */
    private val current: Fonts by lazy { Fonts(fontProvider.fontStyle) }

    /**
     * All six getters return the same instance and differ only in name.
     */
    fun fonts(): Fonts = current

    fun getFonts(): Fonts = current

    fun getTypefaces(): Fonts = current

    fun getTypography(): Fonts = current

    fun labelStyle(): Fonts = current

    fun prefs(): Fonts = current

    /**
     * The typefaces of one font style. The two flags are FontStyle's: the text is "extravagant"
     * (a title, which keeps the custom font even in hybrid mode) and bold.
     */
    class Fonts(private val style: FontStyle) {
        /** The typeface of plain body text. */
        @JvmField val typeface: Typeface = style.getTypeface(false, false)

        /** The scale of text in the custom font, null where text keeps its size. */
        @JvmField val textScale: TextScale? = style.textScale

        /**
         * The same value as textScale, under a second name.
         */
        @JvmField val scale: TextScale? = textScale

        /**
         * Passes its two flags to getTypeface in the same positions as getFont does, whatever the
         * parameters are called.
         */
        fun typeface(validate: Boolean, lowercase: Boolean): Typeface = style.getTypeface(validate, lowercase)

        fun getFont(extravagant: Boolean, bold: Boolean): Typeface = style.getTypeface(extravagant, bold)

        fun getTypeface(extravagant: Boolean, bold: Boolean): Typeface = style.getTypeface(extravagant, bold)

        fun resolve(extravagant: Boolean, bold: Boolean): Typeface = style.getTypeface(extravagant, bold)

        /** The scale of text with these flags, null where it keeps its size. */
        fun fontScale(validate: Boolean, lowercase: Boolean): FontScale? =
            style.getTextScale(validate, lowercase)?.let { FontScale(it.factor, it.factor) }
    }
}

/** Text size factors of a font: for ordinary text and for upper-case text (one factor for both). */
class FontScale(@JvmField val primary: Float, @JvmField val uppercase: Float)
