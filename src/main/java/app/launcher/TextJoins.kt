/*
 * Formats two texts into one string resource, with the second text optional.
 */
@file:JvmName("TextJoins")

package app.launcher

import android.content.Context

/** Joins two texts with the joining format of formatRes (e.g. "%1$s · %2$s"). */
fun Context.joinTexts(formatRes: Int, firstRes: Int, secondRes: Int = 0, secondText: CharSequence? = null): CharSequence {
    // secondText wins over secondRes. With neither, the second part is empty, so the example
    // format gives "Mail · ".
    val second: CharSequence = secondText ?: if (secondRes != 0) getText(secondRes) else ""
    return getString(formatRes, getText(firstRes), second)
}
