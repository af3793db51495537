/*
 * A process-long scope whose jobs run on the main dispatcher; scope returns the object itself for
 * callers that want a plain CoroutineScope.
 */
package app.launcher

import android.content.Context
import dralalio.launcher.core.LauncherApplication
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The launcher's own coroutine scope, on the main thread for the life of the process: work that
 * outlives a screen (saving widgets, reloading icons) runs in it.
 */
class LauncherScope(private val context: Context) : CoroutineScope {

    /**
     * SupervisorJob keeps one failed job from cancelling the rest; immediate runs a job at once
     * when the caller is already on the main thread.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main.immediate

    val scope: CoroutineScope
        get() = this

    /** The shared home screen component. */
    val activity: HomeScreen
        get() = LauncherApplication.appComponentOf(context)
}
