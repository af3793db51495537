package dralalio.launcher.dialog

import app.launcher.SheetDialogController
import app.launcher.DialogResult

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** The closing callback of an awaited dialog: hands its result to the waiting caller once. */
class DialogErrorHandler(
    private val continuation: CancellableContinuation<DialogResult>,
) : (SheetDialogController, DialogResult) -> Unit {
    override fun invoke(scope: SheetDialogController, result: DialogResult) {
        if (continuation.isActive) continuation.resume(result)
    }
}
