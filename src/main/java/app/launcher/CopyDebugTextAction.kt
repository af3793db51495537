/*
 * Copies the fixed debug text to the system clipboard when the dialog's Copy action runs, then
 * shows a short confirmation toast using the controller's context.
 */
package app.launcher

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import dralalio.launcher.R

/** The Copy button of the debug-info dialog: puts the text on the clipboard. */
class ClipboardAction(val text: String, @Suppress("UNUSED_PARAMETER") continuation: Any?) :
    suspend (SheetDialogController, View) -> Unit {

    override suspend fun invoke(scope: SheetDialogController, view: View) {
        val debugText = text
        val manager = scope.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The same text serves as both the clip's label and its content.
        manager.setPrimaryClip(ClipData.newPlainText(debugText, debugText))

        Toast.makeText(
            scope.context,
            R.string.dialog_debug_copied_text_confirmation,
            Toast.LENGTH_SHORT
        ).show()
    }
}
