package app.launcher

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.Toast
import dralalio.launcher.R
import kotlin.coroutines.Continuation

@Suppress("UNCHECKED_CAST")
class CopyDebugTextAction(val text: String, continuation: Continuation<in CopyDebugTextAction>?) :
    SuspendLambda(3, continuation as Continuation<Any?>?), SuspendFunction3 {
    var host: Any? = null

    override fun invoke(scope: Any?, view: Any?, continuation: Any?): Any? {
        scope as CoroutineScope2
        view as View
        val action = CopyDebugTextAction(text, continuation as Continuation<in CopyDebugTextAction>?)
        action.host = scope
        // There is no suspension point, so this finishes immediately and the caller always gets
        // unit.
        action.invokeSuspend(Unit)
        return Unit
    }

    override fun invokeSuspend(result: Any?): Any? {
        ResultUtils.throwOnFailure(result)
        val view = (host as CoroutineScope2).host
        val debugText = text
        val manager = view.getSystemService("clipboard") as ClipboardManager
        // The copied text is also used as the clip label.
        manager.setPrimaryClip(ClipData.newPlainText(debugText, debugText))

        // The toast confirms the copy, using the view context taken from the scope.
        Toast.makeText(
            view,
            R.string.dialog_debug_copied_text_confirmation,
            Toast.LENGTH_SHORT
        ).show()

        return Unit
    }
}
