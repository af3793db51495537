package app.launcher

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import common.PurchaseHost
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

abstract class InflatedLayoutHolder(
    val host: PurchaseHost,
    layoutRes: Int,
) {
    @JvmField val activity: LauncherActivity = host.activity()
    val config: ScreenConfig = host.components().config
    val container: ViewGroup = host.activity().contentRoot()
    /**
     * Inflated against the container for its layout params but not attached; the init block adds
     * it once.
     */
    val rootView: ViewGroup = activity.layoutInflater.inflate(layoutRes, container, false) as ViewGroup

    init {
        container.addView(rootView)
    }

    open suspend fun detach() {
        container.removeView(rootView)
    }

    suspend fun show() {
        val view: View = rootView
        // Wait for the first layout pass before running the laid-out logic.
        if (!view.isLaidOut) {
            suspendCancellableCoroutine<Unit> { continuation ->
                val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener is removed on the first pass so the continuation resumes
                        // only once.
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        continuation.resume(Unit)
                    }
                }
                // Cancelling while waiting removes the listener, so it cannot fire later on a
                // finished coroutine.
                continuation.invokeOnCancellation {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                }
                view.viewTreeObserver.addOnGlobalLayoutListener(listener)
            }
        }
        // Runs after layout so view sizes are known; an already laid-out view skips the wait.
        onLaidOut()
    }

    open fun onValueChanged(value: Int) {}

    open suspend fun onLaidOut() {
        enter()
    }

    open fun onPause() {}

    open fun onResume() {}

    open suspend fun enter() {}

    // The lifecycle of the content as the pro screen drives it.

    /** The theme colour changed. */
    open fun onResourceChanged(color: Int) = onValueChanged(color)

    /** The screen became visible. */
    open fun onAttach() = onResume()

    /** The screen went out of view. */
    open fun onDetach() = onPause()

    /** Takes the content out of its container. */
    fun removeView() {
        container.removeView(rootView)
    }

    /** Waits for the first layout of the content, then runs its entry. */
    suspend fun awaitLayout() = show()
}
