/*
 * A suspend function object: invoking it puts the item on the host's blacklist and ignores the
 * dialog and view it receives.
 */
package app.launcher

import android.view.View

/**
 * Positive button of the "hide from app list" dialog: adds the item to the hidden apps.
 */
class ListItemClickHandler(
    private val host: HomeScreen,
    private val item: ListItem,
    @Suppress("UNUSED_PARAMETER") completion: Any?
) : suspend (SheetDialogController, View) -> Unit {
    override suspend fun invoke(scope: SheetDialogController, view: View) {
        host.preferences.blacklist().add(item)
    }
}
