/*
 * Creates a pending widget item through AppDao, then builds a feed job for it on the IO
 * dispatcher. A listener waits for that feed to report a replacement before calling
 * widgetCallback.onWidgetReady. If creating the item fails, an error dialog is shown and nothing
 * else runs. The second function refreshes the preview only when a widget config is returned.
 */
package app.launcher

import dralalio.launcher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.get

internal suspend fun HomeScreen.loadPendingWidget(fragment: WidgetPickerAction) {
    val item = try {
        get<AppDao>().newDefaultShortcut(DispatcherType.INSTANCE)
    } catch (ex: Exception) {
        val ctx = fragment.hostContext()
        ErrorDialogs.show(ctx, R.string.error_unknown, ctx, 0, ex, null)
        return
    }

    val job = withContext(Dispatchers.IO) {
        fragment.listeners().createFeedJob(item)
    }

    if (job != null) {
        val listener = object : FeedListener {
            override fun onItemsChanged(owner: Feed?, removed: List<LauncherItem?>?, added: List<LauncherItem?>?, sorted: Collection<LauncherItem?>?, duplicates: Collection<LauncherItem?>?, manual: Boolean) {}
            override fun onListsChanged(sorted: List<LauncherItem?>?, filtered: List<LauncherItem?>?, duplicates: List<LauncherItem?>?) {}

            override fun onItemReplaced(owner: Feed?, removed: LauncherItem?, added: LauncherItem?) {
                // Only a replacement in the feed stored as pendingWidget, with a non-null added
                // item, counts. The listener then unregisters itself, so later replacements do not
                // call onWidgetReady again.
                if (owner == fragment.pendingWidget && added != null) {
                    fragment.listeners().removeListener(this)
                    fragment.widgetCallback.onWidgetReady(item)
                }
            }
        }
        fragment.listeners().addListener(listener)
        WidgetPreviewItem.launchPreview(this@loadPendingWidget, job)
    }
    // This is assigned even when job is null, so pendingWidget then holds null.
    fragment.pendingWidget = job
}

// Notifies the host only when the widget config could be loaded.
internal suspend fun WidgetPreviewItem.loadWidgetPreview(request: WidgetPreviewHolder) {
    widgetManager.loadConfig(item = request.item, widgetInfo = widgetInfo) ?: return
    previewItem.onDataChanged()
}
