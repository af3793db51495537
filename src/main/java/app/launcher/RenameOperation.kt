/*
 * Runs as a database component whose produce hands rewritten rows to the collector instead of
 * writing them itself. Apps and stored shortcuts take different paths, and any other item type
 * throws.
 */
package app.launcher

import android.content.Intent
import android.content.pm.LauncherApps
import dralalio.launcher.util.SwitchCaseException
import org.koin.core.component.get

/**
 * Stores the label the user gave an app (or null to go back to the app's own label) in the app's
 * row: the label and its normalized form go to title and subtitle and flag 0x20 marks them. An app
 * without a stored row gets one built from its activity first. A stored shortcut's row takes the
 * label directly. Run by [collectOutput].
 */
class RenameOperation(
    private val host: HomeScreen,
    private val item: LauncherItem,
    private val newName: String?,
) : KoinDatabaseComponent<Unit>(false) {

    override fun produce(data: AppDao.Collector) {
        if (item is ShortcutItem) return renameShortcut(item, data)
        if (item !is AppItem) throw SwitchCaseException(item.toString())
        // Either the stored row or a freshly built one is changed; when neither exists, nothing
        // reaches the collector.
        val row = database.configStore().getEntryById(item.key.id) ?: newRow(item) ?: return
        if (newName == null) {
            // Only bit 0x20 is cleared, e.g. flags 0x21 become 0x01, so the row's other flags
            // stay.
            row.flags = row.flags and 0x20.inv()
            row.title = null
            row.subtitle = null
        } else {
            row.flags = row.flags or 0x20
            row.title = newName
            row.subtitle = AppRepository.sortKeyOf(newName)
        }
        data.putItem(row)
    }

    /**
     * A stored shortcut takes the new label in its row (and its sort key); null gives it back the
     * app's own short label (of the platform shortcut, for an app's shortcut) or leaves it.
     */
    private fun renameShortcut(item: ShortcutItem, data: AppDao.Collector) {
        val row = database.shortcutDao().get(item.key.id) ?: return
        // With no new name and no platform shortcut label, the row is left unchanged.
        val label = newName ?: item.shortcutInfo?.shortLabel?.toString() ?: return
        row.label = label
        // The stamp is recomputed from the new label by the CacheStamper from Koin.
        row.stamp = get<CacheStamper>().computeStamp(label)
        data.putShortcut(row)
    }

    /** The row of an app not stored yet, under the item's id; null when its activity is gone. */
    private fun newRow(item: AppItem): ItemInfo? {
        val launcherApps = host.context.getSystemService(LauncherApps::class.java)
        // resolveActivity gives null when the launch intent no longer resolves for that user,
        // which ends the rename.
        val info = launcherApps.resolveActivity(item.launchIntent.value as Intent, item.activity.user)
            ?: return null
        return IconLoaderFactory().createAppInfoLoader().createItem(info, item.key.id, true)
    }
}
