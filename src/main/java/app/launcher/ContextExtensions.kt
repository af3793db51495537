/*
 * Thin Kotlin wrappers around the Java toast, error and intent helpers, plus two theme-attribute
 * resolvers and small color and lazy utilities. Each wrapper only moves the receiver into the
 * helper's first argument. The resolvers read the context's current theme, so their results follow
 * whichever theme that context carries.
 */
package app.launcher

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import androidx.core.graphics.ColorUtils

/*
 * Kotlin forms of the toast, error, intent and theme helpers: the receiver is the context (or
 * intent, or color) the Java helpers take first.
 */

fun Context.show(textRes: Int, toastContext: Context?, duration: Int) =
    Toasts.show(this, textRes, toastContext, duration)

/**
 * Same call as Context.show, for callers that pass the context as an argument.
 */
fun showToast(context: Context, textRes: Int, toastContext: Context?, duration: Int) =
    Toasts.show(context, textRes, toastContext, duration)

/** Shows the error text as a toast and reports the error. */
fun Context.showError(textRes: Int, toastContext: Context?, duration: Int, error: Throwable, message: String?) =
    ErrorReporter.showError(this, textRes, toastContext, duration, error, message)

/**
 * Argument form of Context.showError, forwarding the same values in the same order.
 */
fun showErrorToast(context: Context, textRes: Int, toastContext: Context?, duration: Int, error: Throwable, message: String?) =
    ErrorReporter.showError(context, textRes, toastContext, duration, error, message)

/** See IntentHelper.prepare: bit 1 of mask asks for the new-task flag; view gives the source bounds. */
fun Intent.prepareIntent(newTask: Boolean, mask: Int, view: View?): Intent =
    IntentHelper.prepare(this, newTask, mask, view)

/** Prepares an intent for a launch from the launcher without a source view. */
fun Intent.prepareLaunch(newTask: Boolean = true, view: View? = null): Intent =
    IntentHelper.prepare(this, newTask, 0, view)

/** The color a theme attribute of this context resolves to. */
fun Context.resolveColor(attr: Int): Int {
    val value = TypedValue()
    // With resolveRefs true, attribute and resource references are followed; if the attribute is
    // missing from the theme, value keeps resourceId 0 and data 0, so the result is 0.
    theme.resolveAttribute(attr, value, true)
    // A nonzero resourceId means the color came from a resource and is read through getColor;
    // otherwise data already holds the literal color.
    return if (value.resourceId != 0) getColor(value.resourceId) else value.data
}

/** The dimension (in pixels) or plain float a theme attribute of this context resolves to. */
fun Context.resolveDimension(attr: Int): Float {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    // A dimension is scaled by the display metrics, so 8dp at density 2 gives 16f. A float is
    // returned as it is, and any other type returns its raw data; an unresolved attribute has data
    // 0 and gives 0f.
    return when (value.type) {
        TypedValue.TYPE_DIMENSION -> value.getDimension(resources.displayMetrics)
        TypedValue.TYPE_FLOAT -> value.float
        else -> value.data.toFloat()
    }
}

/** This color with its alpha replaced. */
fun Int.withAlpha(alpha: Int): Int = ColorUtils.setAlphaComponent(this, alpha)

/** A lazy value for one thread (no locking). */
fun <T> lazyFast(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
