package app.launcher

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Makes AppInfoLoaders, the builders of stored app rows. Each loader reads the icon pack, shape
 * options and load time once, so every call gives a fresh one (Koin's AppInfoLoader factory).
 */
class IconLoader3 : KoinComponent {

    fun createAppInfoLoader(): AppInfoLoader = get()

    companion object {
        /** For Java callers (owner, time and the default mask are what the callers pass along). */
        @JvmStatic
        fun create(owner: Any?, time: Long, defaults: Int): AppInfoLoader = IconLoader3().createAppInfoLoader()

        @JvmStatic
        fun getComponent(owner: Any?, time: Long, defaults: Int): AppInfoLoader = create(owner, time, defaults)
    }
}
