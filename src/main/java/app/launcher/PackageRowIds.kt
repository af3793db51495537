/*
 * Collects the row ids the launcher stores for one package and profile, fetching the shortcut
 * database and the launcher repository from Koin on each call. Shortcut ids come from a query by
 * package and serial. Widget ids come from loading every widget and filtering them here.
 */
package app.launcher

import org.koin.java.KoinJavaComponent

/**
 * The ids of the launcher's own stored rows that belong to an app package of a user profile: its
 * stored shortcuts (the keys of ShortcutTarget, type 2) and its placed widgets (the keys of
 * WidgetConfig, type 1). The package tasks (CollectShortcutsTask) gather them when the app goes.
 */
class PackageRowIds {
    /** The ids of the stored shortcuts of the package and user. */
    fun getItemIds(packageName: String?, userSerial: Long): IntArray {
        // A null package name gives an empty array without a query.
        if (packageName == null) return IntArray(0)
        val shortcuts = KoinJavaComponent.get<ShortcutDatabase>(ShortcutDatabase::class.java)
        // One int per stored shortcut, in the order the database returns them.
        return shortcuts.forPackage(packageName, userSerial).map { it.rowId }.toIntArray()
    }

    /** The ids of the placed widgets whose provider is of the package and user. */
    fun getFolderIds(packageName: String?, userSerial: Long): IntArray {
        if (packageName == null) return IntArray(0)
        val widgets = KoinJavaComponent.get<LauncherRepository>(LauncherRepository::class.java)
        return widgets.loadWidgets()
            .filter { it.packageName == packageName && it.itemId.toLong() == userSerial }
            .map { it.key }
            .toIntArray()
    }
}
