/*
 * Bundles what the LauncherApps callback needs into one object: the caller's context, its
 * application context, a Profiles view of the user profiles and a coroutine scope. Calls to
 * UserCache are delegated to the given cache. The coroutine context comes from a MainScope created
 * for each host, so work launched from the host runs on the main thread. That work keeps running
 * until the scope is cancelled.
 */
package app.launcher

import android.content.Context
import android.os.UserHandle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * What the LauncherApps callback (ShortcutCallback) and its package tasks work with: the app
 * context, the user profiles (it answers as the [UserCache] it is built on) and a coroutine scope
 * on the main thread for the delayed shortcut notification.
 */
open class ShortcutHost(@JvmField val context: Context, userCache: UserCache) :
    UserCache by userCache, CoroutineScope by MainScope() {

    /** The application context (the app-info loaders of the tasks are built on it). */
    @JvmField val appContext: Context = context.applicationContext ?: context

    /** The owner the package tasks make their app-info loaders for (AppInfoLoaders.getInfo). */
    @JvmField val analytics: Context = appContext

    /** The user profiles, as the callback lists them and turns their handles into serials. */
    @JvmField val users: Profiles = Profiles(userCache)

    /**
     * A thin wrapper over the same UserCache that the host delegates to. Each call asks the cache
     * again instead of keeping a copy, so the list and the serials follow the cache.
     */
    class Profiles(private val cache: UserCache) {
        /** The handles of the device's user profiles (the main user first). */
        fun readColor(): List<UserHandle> = cache.userList

        /** The serial number of a profile, -1 for an unknown one. */
        fun serialOf(user: UserHandle): Long = cache.lookupSerial(user)
    }
}
