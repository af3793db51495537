/*
 * Builds list items from every row in the shortcut database on request. Each snapshot reads all
 * rows again and wraps each row in a new ShortcutTarget, all sharing one IconLoader.
 */
package app.launcher

import org.koin.java.KoinJavaComponent

/**
 * The shortcuts stored in the launcher's database, as the lists show them (AppShortcutLoader
 * takes the shortcuts of an updated app from it).
 */
class ShortcutState {
    /** Every stored shortcut as an item, built now. */
    fun snapshot(): List<ShortcutItem> {
        val iconLoader = KoinJavaComponent.get<IconLoader>(IconLoader::class.java)
        return shortcutDatabase().all().map { ShortcutTarget(iconLoader, it) }
    }
}
