/*
 * Extension overloads that take Kotlin suspend lambdas for the dialog builder's buttons, and short
 * forms of showDialog that fill in the owner.
 */
package app.launcher

import android.view.View
import kotlin.coroutines.Continuation

/* Kotlin forms of the dialog builder's button setters: the callbacks are suspend lambdas. */

private typealias ButtonCallback = Function3<SheetDialogController, View, Continuation<Unit>, Any?>

/**
 * On the JVM, a two-parameter suspend lambda is a Function3 whose last argument is the
 * Continuation, and this cast relies on that.
 */
@Suppress("UNCHECKED_CAST")
private fun callbackOf(onPressed: suspend (SheetDialogController, View) -> Unit) = onPressed as ButtonCallback

fun DialogPresenter.DialogBuilder.setPositiveButtonRes(textId: Int, onPressed: suspend (SheetDialogController, View) -> Unit) =
    setPositiveButtonRes(textId, callbackOf(onPressed))

/**
 * The no-argument callback is wrapped in a two-argument lambda that ignores the dialog and the
 * view.
 */
fun DialogPresenter.DialogBuilder.setPositiveButtonRes(textId: Int, onClickListener: suspend () -> Unit) =
    setPositiveButtonRes(textId, callbackOf { _, _ -> onClickListener() })

fun DialogPresenter.DialogBuilder.setNegativeButtonRes(textId: Int, onPressed: suspend (SheetDialogController, View) -> Unit) =
    setNegativeButtonRes(textId, callbackOf(onPressed))

fun DialogPresenter.DialogBuilder.setNegativeButtonRes(textId: Int, onClickListener: suspend () -> Unit) =
    setNegativeButtonRes(textId, callbackOf { _, _ -> onClickListener() })

/** Shows a dialog built by [block] that any host may take. */
fun DialogLauncher.showDialog(showIcon: Boolean, block: DialogPresenter.DialogBuilder.() -> Unit) =
    showDialog(showIcon, null, block)

/** Shows a dialog built by [block]. */
fun DialogLauncher.show(showIcon: Boolean = false, owner: DialogOwner? = null, block: DialogPresenter.DialogBuilder.() -> Unit) =
    showDialog(showIcon, owner, block)
