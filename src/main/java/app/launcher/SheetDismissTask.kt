/*
 * Runs as a coroutine body for the negative button. It waits for the dialog's negative callback,
 * which may suspend, and then dismisses the sheet if nothing dismissed it yet.
 */
package app.launcher

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The negative button of a SimpleSheetDialog (ClickDispatcher kind 1): runs the dialog's negative
 * callback, then closes the sheet unless the callback already closed it.
 */
class SheetDismissTask(
    private val sheet: SimpleSheetDialog,
    private val view: View,
    @Suppress("UNUSED_PARAMETER") presenter: DialogPresenter,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The callback is read when the button is pressed, so a callback set after construction
        // still runs.
        val callback = sheet.params.onNegativeButtonPressed
        if (callback != null) {
            suspendCoroutineUninterceptedOrReturn<Any?> { cont -> callback.invoke(sheet, view, cont) }
        }
        // A callback that closed the sheet already leaves dismissing true, so no second dismissal
        // starts.
        if (!sheet.dismissing) sheet.dismiss()
    }
}
