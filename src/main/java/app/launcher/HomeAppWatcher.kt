package app.launcher

import android.content.Intent
import android.content.pm.ResolveInfo
import kotlinx.coroutines.delay

/**
 * Polls for a HOME activity update: checks up to 20 times, once a second, whether this app resolves
 * as the HOME activity, and notifies the listener after each wait until it does.
 */
suspend fun watchHomeApp(injector: LauncherUpdater, scope: HomeScreen, listener: DialogConfig) {
    for (i in 0..19) {
        val resolveInfo: ResolveInfo? = HomeActivityQuery.resolve(Intent.ACTION_MAIN, Intent.CATEGORY_HOME, injector.context.packageManager, 0)
        var systemHome = false
        try {
            // A failure while checking counts as being home, so the loop stops instead of
            // retrying.
            systemHome = resolveInfo?.activityInfo != null && injector.context.packageName == resolveInfo.activityInfo.packageName
        } catch (e: Exception) {
            ErrorReporter.reportError(e, null)
            systemHome = true
        }

        if (systemHome) {
            break
        }

        delay(1000)
        // Runs only after an unsuccessful check and the one-second wait, so the listener hears at
        // most 20 times.
        scope.observer.addListener(listener.enabled, listener.items)
    }
}
