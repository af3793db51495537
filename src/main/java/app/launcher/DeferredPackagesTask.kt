/*
 * Gathers a change for each launcher activity in each user profile and sends the whole set in one
 * dispatch of type 1.
 */
package app.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles a batch of package availability events at once (ShortcutCallback.onPackagesAvailable
 * while skipAvailable is set): every package with a launcher activity, of every user profile, is
 * loaded again (dispatch type 1, AppShortcutLoader) in one pass instead of package by package.
 */
class DeferredPackagesTask(host: ShortcutHost, callback: ShortcutCallback) {
    init {
        // Runs on the IO dispatcher in the host's scope, so the constructor returns before the
        // work is done.
        host.launch(Dispatchers.IO) {
            val changes = ChangeSet<PackageChange>()
            for (user in host.users.readColor()) {
                val serial = host.users.serialOf(user)
                // The package argument is null, and a package with several activities adds one
                // change per activity.
                for (info in callback.getActivityList(null, user)) {
                    changes.add(PackageChange(info.componentName.packageName, serial))
                }
            }
            // Nothing is dispatched when no profile has a launcher activity.
            if (changes.isNotEmpty()) callback.dispatch(changes, 1)
        }
    }
}
