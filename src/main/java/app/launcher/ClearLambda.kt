/*
 * A suspend block that ignores its scope and opens the widget preview for the feeds' widget
 * through the sheet's host; the completion argument is unused.
 */
package app.launcher

import kotlinx.coroutines.CoroutineScope

/** Options sheet: replacing the home widget opens the widget picker for its place. */
class ClearLambda(
    private val sheet: AppOptionsSheet,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        WidgetPreviewItem.show(sheet.host, sheet.host.preferences.feeds.widget(), false)
    }
}
