package app.launcher

import android.content.Context

/** The dimension resource in pixels (unrounded). */
fun readDimensionCompat(context: Context, resId: Int): Float = context.resources.getDimension(resId)
