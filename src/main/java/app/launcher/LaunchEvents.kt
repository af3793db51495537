/*
 * Records a launch. Without an option, only the item's last-modified time is set to now; with an
 * option, the analytics manager from Koin tracks the session instead.
 */
package app.launcher

import org.koin.java.KoinJavaComponent

/** What happens after a shortcut was launched: the open is recorded for the item (analytics, usage). */
object LaunchEvents {
    @JvmStatic
    fun onLaunched(host: HomeScreen, item: ListItem, option: OptionItem?) {
        if (option == null) {
            // Returns here, so a launch without an option makes no analytics entry.
            item.lastModified = System.currentTimeMillis()
            return
        }
        KoinJavaComponent.get<AnalyticsManager>(AnalyticsManager::class.java).trackSession(host, item, option)
    }
}
