/*
 * Builds a button label in one CharSequence, styling the second line with a span rather than a
 * separate view.
 */
package dralalio.launcher.ui

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan

/** The label of a dialog button: its text, with an optional smaller second line. */
class ButtonDefaultBackground {
    companion object {
        /** The text alone, or the text and the secondary text on a smaller line below it. */
        @JvmStatic
        fun joinText(text: CharSequence, secondaryText: CharSequence?): CharSequence {
            // Null or empty secondary text returns the first argument itself, unstyled.
            if (secondaryText.isNullOrEmpty()) return text
            val label = SpannableStringBuilder(text).append('\n')
            val start = label.length
            label.append(secondaryText)
            // Example: "OK" and "Recommended" give "OK\nRecommended" with the span from 3 to 14 at
            // 80% size. The exclusive edges keep text inserted later at either end outside the
            // span.
            label.setSpan(RelativeSizeSpan(0.8f), start, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return label
        }

        /** The same label under the name the simple dialog uses. */
        @JvmStatic
        fun provideSharedValue(text: CharSequence, secondaryText: CharSequence?): CharSequence =
            joinText(text, secondaryText)
    }
}
