/*
 * Creates a default shortcut through AppDao, places it into the host page's data source with
 * ShortcutsController, then shows the folder-created dialog. Any exception in these steps shows
 * the generic unknown-error dialog with the host's context instead.
 */
package app.launcher

import dralalio.launcher.R
import org.koin.java.KoinJavaComponent

internal class StartupTask(private val host: AppListPage) {
    suspend fun run() {
        try {
            val item = KoinJavaComponent.get<AppDao>(AppDao::class.java)
                    .newDefaultShortcut(DispatcherType.INSTANCE)

            KoinJavaComponent.get<ShortcutsController>(ShortcutsController::class.java).placeItem(
                item = item,
                feed = host.dataSource,
                null
            )

            ProFeatureDialogs().showFolderCreated(item)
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
