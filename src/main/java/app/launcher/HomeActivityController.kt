package app.launcher

import android.app.Activity
import android.content.Intent
import dralalio.launcher.model.HomeActivityLifecycleCallbacks
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import dralalio.launcher.ui.HomeActivity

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
    @JvmField val lifecycleCallbacks = HomeActivityLifecycleCallbacks()
    /** The same callbacks under the name HomeScreen reads (Java field). */
    @JvmField val lifecycle = lifecycleCallbacks
    val listeners = ArrayList<ActivityResultListener>()
    /** The activity-result listeners under the name the activities read. */
    val activityResultListeners: ArrayList<ActivityResultListener> get() = listeners
    /** Whether the home activity is in front (posted by core.ActivityTracker). */
    val resumed = androidx.lifecycle.MutableLiveData<Boolean>()

    @JvmField val cacheHolder = LiveState<(WeakReference<ActivityHost>) -> Unit>()
    /** The same live state under the name some senders use. */
    @JvmField val liveState = cacheHolder

    /** An opening of the pro screen waiting for the home activity (see PendingOpen). */
    @JvmField val controller = LiveState<PendingOpen>()
    /** The event flow under the name the home activity collects. */
    val events: SharedFlow<HomeEvent> get() = recreateRequests

    fun requestRecreate(scope: CoroutineScope) {
        scope.launch { recreateCommands.emit(HomeCommand.RECREATE_HOME_ACTIVITY) }
    }

    suspend fun awaitCachedReference(): WeakReference<HomeActivity> {
        // After 1000 ms without the callback being invoked, an empty reference is returned instead
        // of throwing.
        return withTimeoutOrNull(1000L) {
            suspendCancellableCoroutine { cont ->
                // mark the callback as pending before publishing it
                cacheHolder.pending.set(true)
                // Only the home activity runs the cached actions (core.HomeActivityController).
                cacheHolder.value = { cont.resume(WeakReference(it.get() as? HomeActivity)) }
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
