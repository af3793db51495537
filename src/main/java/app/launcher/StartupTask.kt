package app.launcher

import dralalio.launcher.R

internal class StartupTask(private val host: AppListPage) {
    suspend fun run() {
        try {
            val item = host.currentItemsController.allItems.dispatcher
                    .awaitItem(DispatcherType.default) as ShortcutItem

            host.currentItemsController.allItems.notifyAdded(
                newItem = item,
                dataSource = host.dataSource,
                null
            )

            // Runs only after the item was added successfully.
            FolderNotifier().showFolderCreated(item)
        } catch (e: Exception) {
            val context = host.context
            ErrorDialogs.showError(
                context,
                R.string.error_unknown,
                context,
                0,
                e,
                null
            )
        }
    }
}
