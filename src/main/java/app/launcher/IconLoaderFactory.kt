/*
 * Builds AppInfoLoaders from Koin and can wrap one in TimedLoader for a rebuild of the stored
 * rows. TimedLoader forwards label, icon and refresh calls to its loader. It carries the previous
 * rebuild time alongside the loader's own load time.
 */
package app.launcher

import android.content.pm.LauncherActivityInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Makes AppInfoLoaders, the builders of stored app rows. Each loader reads the icon pack, shape
 * options and load time once, so every call gives a fresh one (Koin's AppInfoLoader factory).
 */
class IconLoaderFactory : KoinComponent {

    /**
     * Each call asks Koin again; nothing is held here.
     */
    fun createAppInfoLoader(): AppInfoLoader = get()

    /** A loader for a rebuild of the stored rows last rebuilt at [time] (AppDataReinitializer). */
    fun forTime(time: Long): TimedLoader = TimedLoader(createAppInfoLoader(), time)

    /**
     * An AppInfoLoader with the time of the last rebuild: rows stamped before [minLoadTime] are
     * older than that rebuild; rows it refreshes get [loadTime].
     */
    class TimedLoader(@JvmField val loader: AppInfoLoader, @JvmField val minLoadTime: Long) {
        // Read from the loader on every access, so it always matches the time the loader stamps
        // refreshed rows with.
        val loadTime: Long get() = loader.loadTime

        fun fillLabel(info: LauncherActivityInfo, item: ItemInfo): Boolean = loader.fillLabel(info, item)

        /** Renders the row's icon again (a custom icon, flag 0x40, stays); true when it changed. */
        fun needsRefresh(info: LauncherActivityInfo, item: ItemInfo): Boolean =
            (item.flags and 0x40) != 0x40 && loader.loadIcon(info, item, null)

        // Passes forceFlags through unchanged to the loader's refreshItem.
        fun refreshItem(info: LauncherActivityInfo, item: ItemInfo, forceFlags: Boolean): ItemInfo =
            loader.refreshItem(info, item, forceFlags)
    }

    /**
     * Both entry points return a new loader through createAppInfoLoader; getComponent goes through
     * create.
     */
    companion object {
        /** For Java callers (owner, time and the default mask are what the callers pass along). */
        @JvmStatic
        fun create(owner: Any?, time: Long, defaults: Int): AppInfoLoader = IconLoaderFactory().createAppInfoLoader()

        @JvmStatic
        fun getComponent(owner: Any?, time: Long, defaults: Int): AppInfoLoader = create(owner, time, defaults)
    }
}
