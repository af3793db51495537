/*
 * Runs as a suspending action of the options sheet: it ignores the coroutine scope and the
 * completion argument and asks the host's popup controller to load the items of the target row.
 */
package app.launcher

import kotlinx.coroutines.CoroutineScope

/** Options sheet: opens the pop-up editor of [target]. */
class OpenEditorJob(
    private val sheet: AppOptionsSheet,
    private val target: ListItem,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheet.host.popupController.loadItems(target)
    }
}
