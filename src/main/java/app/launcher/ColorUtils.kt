package app.launcher

import androidx.core.graphics.ColorUtils

/** The colour the given fraction of the way from one colour to the other (ARGB, 0 gives from). */
fun blend(from: Int, to: Int, fraction: Float): Int = ColorUtils.blendARGB(from, to, fraction.coerceIn(0f, 1f))
