/*
 * Runs the buttons of a dialog shown as a dimmed bottom sheet. A press stores the result first and
 * then runs the button's suspend callback in the sheet's scope. The sheet closes once the callback
 * returns, unless the callback already started a dismissal.
 */
package app.launcher

import android.content.Context
import android.view.View
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Controller of a dialog built by a [DialogPresenter]: a dimmed bottom sheet (shown by
 * [SimpleSheetDialog]). Button callbacks and content binders receive it.
 */
abstract class SheetDialogController(
    host: DialogHost,
    presenter: DialogPresenter,
    sheetLayout: Int,
) : DimmedSheet<DialogPresenter>(host, presenter, sheetLayout) {

    /** The themed context of the dialog's host. */
    val context: Context get() = sharedState

    /** How the dialog was left; handed to the closing callback. */
    var result: DialogResult = DialogResult.NEUTRAL

    /** Closes the dialog. */
    fun close() = dismiss()

    /**
     * Runs a button's callback and then closes the dialog, unless the callback already
     * replaced it with another one.
     */
    fun onButtonPressed(
        result: DialogResult,
        view: View,
        callback: Function3<SheetDialogController, View, Continuation<Unit>, Any?>?,
    ) {
        // Set before the coroutine starts, so the closing callback sees this result even when the
        // callback suspends.
        this.result = result
        scope.launch {
            if (callback != null) {
                // The suspend callback is called directly with the coroutine's continuation: if it
                // suspends, this waits until it resumes, otherwise it goes on at once.
                suspendCoroutineUninterceptedOrReturn<Any?> { cont -> callback.invoke(this@SheetDialogController, view, cont as Continuation<Unit>) }
            }
            // dismissing is true when the callback already closed or replaced the dialog; without
            // the check the sheet would be dismissed twice.
            if (!dismissing) dismiss()
        }
    }
}
