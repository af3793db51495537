/*
 * invoke starts the system document picker and returns Unit at once. A coroutine in
 * fontManager.workScope then waits for the result under the same request code, copies the picked
 * file on the IO dispatcher and hands it to IconLoadCoroutine.
 */
package app.launcher

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The "add custom font" button of the custom font dialog (shown to pro users): lets the user
 * pick a font file, copies it into the fonts folder and applies it.
 */
class PurchaseClickListener(
    private val fontManager: FontManager,
    private val unused: Any?
) : (SheetDialogController, View, Continuation<Unit>) -> Any? {

    override fun invoke(dialog: SheetDialogController, view: View, continuation: Continuation<Unit>): Any? {
        var context = view.context
        // A view's context can be a wrapper around the activity, so wrappers are unwrapped until
        // one is an Activity; if none is found, nothing happens.
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        val activity = context as? Activity ?: return Unit
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("font/ttf", "font/otf", "application/x-font-ttf",
                "application/x-font-otf", "application/octet-stream"))
        activity.startActivityForResult(intent, REQUEST_CODE)
        fontManager.workScope.launch {
            val result = fontManager.activityController.awaitActivityResult(REQUEST_CODE) ?: return@launch
            val uri = result.data?.data ?: return@launch
            // A cancelled pick ends here, as do a missing result or a missing uri checked just
            // above.
            if (result.resultCode != Activity.RESULT_OK) return@launch
            val file = withContext(Dispatchers.IO) {
                // Takes the name after the last slash of the uri's last segment, so
                // "docs/Inter.ttf" gives "Inter.ttf". A blank name becomes font.ttf, and an
                // existing file of that name is overwritten.
                val name = uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: "font.ttf"
                val target = File(fontManager.fontsDir.apply { mkdirs() }, name)
                // If no stream opens, the block yields null, and nothing is written or applied.
                fontManager.context.contentResolver.openInputStream(uri)?.use { input ->
                    target.outputStream().use { input.copyTo(it) }
                } ?: return@withContext null
                target
            } ?: return@launch
            IconLoadCoroutine(FontFileTarget(file), fontManager).runIconUpdate()
        }
        return Unit
    }

    companion object {
        const val REQUEST_CODE = 4711
    }
}
