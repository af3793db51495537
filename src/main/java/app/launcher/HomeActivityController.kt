package app.launcher

import android.app.Activity
import android.content.Intent
import dralalio.launcher.model.HomeActivityLifecycleCallbacks
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class HomeActivityController {
    companion object {
        private const val RESULT_TIMEOUT = 600_000L
    }

    val recreateRequests = MutableSharedFlow<HomeEvent>(extraBufferCapacity = 1)
    /**
     * With DROP_OLDEST, emit never suspends; a burst of requests keeps only the newest unconsumed
     * command.
     */
    val recreateCommands = MutableSharedFlow<HomeCommand>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val recreating = MutableStateFlow(false)
    val lifecycleCallbacks = HomeActivityLifecycleCallbacks()
    val listeners = ArrayList<ActivityResultListener>()

    val cacheHolder = LiveState<(WeakReference<HomeActivity>) -> Unit>()

    fun requestRecreate(scope: CoroutineScope) {
        scope.launch { recreateCommands.emit(HomeCommand.RECREATE_HOME_ACTIVITY) }
    }

    suspend fun awaitCachedReference(): WeakReference<HomeActivity> {
        // After 1000 ms without the callback being invoked, an empty reference is returned instead
        // of throwing.
        return withTimeoutOrNull(1000L) {
            suspendCoroutine { cont ->
                // mark the callback as pending before publishing it
                cacheHolder.pending.set(true)
                cacheHolder.value = { cont.resume(it) }
            }
        } ?: WeakReference(null)
    }

    /**
     * Returns null when no matching result arrives within RESULT_TIMEOUT, 600_000 ms (ten
     * minutes).
     */
    suspend fun awaitActivityResult(requestCode: Int): ActivityResult? = withTimeoutOrNull(RESULT_TIMEOUT) {
        suspendCancellableCoroutine { cont ->
            val listener = object : ActivityResultListener {
                override fun onActivityResult(activity: Activity, code: Int, resultCode: Int, data: Intent?): Boolean {
                    if (code != requestCode) return false
                    // Removing itself first means a second result with the same request code goes
                    // to no resumed continuation.
                    listeners.remove(this)
                    cont.resume(ActivityResult(resultCode, data))
                    return true
                }
            }
            // A fresh listener object is created on every call, so this check never finds it; each
            // call adds exactly one listener.
            if (!listeners.contains(listener)) listeners.add(listener)
            // If the timeout cancels the wait, the listener is removed here; otherwise it would
            // stay registered and consume later results.
            cont.invokeOnCancellation { listeners.remove(listener) }
        }
    }

    class ActivityResult(val resultCode: Int, val data: Intent?)

    interface ActivityResultListener {
        fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }
}
