package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * The weather as the home screen shows it: the formatted temperature and the icon resource,
 * valid until [time] (epoch milliseconds; Long.MAX_VALUE when no change is known, 0 for samples).
 */
data class ConditionResult(
    @JvmField val time: Long,
    @JvmField val temperature: String,
    @JvmField val icon: Int,
) : WeatherInfo {
    /** The temperature text, e.g. "21°". */
    @JvmField
    val temperatureText: CharSequence = temperature

    /** The condition's icon, or null when the resource can't be loaded. */
    fun getIcon(context: Context): Drawable? = if (icon == 0) null else ContextCompat.getDrawable(context, icon)
}
