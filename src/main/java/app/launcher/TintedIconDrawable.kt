package app.launcher

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.DrawableWrapper
import androidx.core.content.ContextCompat

/** An icon from a drawable resource, of its own (mutated) so it can be tinted alone. */
class TintedIconDrawable(context: Context, resId: Int) :
    DrawableWrapper(ContextCompat.getDrawable(context, resId)?.mutate() ?: ColorDrawable(0))
