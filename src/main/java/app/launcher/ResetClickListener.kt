package app.launcher

import android.view.View
import kotlin.coroutines.Continuation

internal class ResetClickListener(
    private val source: LabelRenamer,
    private val name: String,
    continuation: Continuation<Any?>?
) : suspend (SheetDialogController, View) -> Unit {

    /**
     * Each click runs this once: the item gets its original label back (renameItem with the
     * original label as the new name).
     */
    override suspend fun invoke(dialog: SheetDialogController, view: View) {
        LabelRenamer.renameItem(source, name, name)
    }
}
