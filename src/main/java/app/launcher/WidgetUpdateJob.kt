/*
 * Creates a widget sized by the entry's minWidth, logging creation failures instead of throwing.
 */
package app.launcher

import dralalio.launcher.widget.WidgetManager
import kotlinx.coroutines.CoroutineScope

class WidgetUpdateJob(
    val host: WidgetHost
) {
    suspend fun CoroutineScope.invoke() {
        try {
            // The cast throws when entry is not a WidgetConfig.
            host.host.widgetManager.createWidget((host.entry as WidgetConfig).minWidth)
        } catch (e: WidgetManager.WidgetCreationException) {
            CommonUtils.logError(e, host.context, null, 2)
        }
    }
}
