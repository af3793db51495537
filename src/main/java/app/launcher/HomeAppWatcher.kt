package app.launcher

import android.content.Intent
import android.content.pm.ResolveInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * Polls for a HOME activity update: checks up to 20 times, once a second, whether this app resolves
 * as the HOME activity, and refreshes the default-home prompt after each wait until it does.
 */
suspend fun watchHomeApp(injector: LauncherUpdater, scope: AppContext, listener: DialogConfig) {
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
        // Runs only after an unsuccessful check and the one-second wait, so the prompt is refreshed
        // at most 20 times.
        injector.actionDispatcher.dispatch(LauncherPrompt.SET_DEFAULT_LAUNCHER, injector)
    }
}

/**
 * The watch as the coroutine body the default-home prompt launches (LauncherUpdater): runs
 * [watchHomeApp] for the prompt card [listener] shown on [scope].
 */
class HomeAppWatcher(
    private val injector: LauncherUpdater,
    private val scope: AppContext,
    private val listener: DialogConfig,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) = watchHomeApp(injector, scope, listener)
}
