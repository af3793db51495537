/*
 * Gives Kotlin callers two extension spellings of the same call, both forwarding to Toasts.show.
 * The JvmName lets Java reach them as static methods of ToastExtensions.
 */
@file:JvmName("ToastExtensions")

package app.launcher

import android.content.Context

/** Shows a toast of textRes (through toastContext when given); duration 0 is short. */
fun Context.showToast(textRes: Int, toastContext: Context?, duration: Int) {
    Toasts.show(this, textRes, toastContext, duration)
}

/** Shows a toast of textRes (through toastContext when given); duration 0 is short. */
fun Context.toast(textRes: Int, toastContext: Context?, duration: Int) {
    Toasts.show(this, textRes, toastContext, duration)
}
