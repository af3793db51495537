/*
 * Animator listeners that end a suspended wait: each one resumes a CancellableContinuation with
 * Unit from a single callback.
 */
package app.launcher

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Resumes the waiting coroutine when the animator ends. */
class ResumeOnAnimationEnd(private val cont: CancellableContinuation<Unit>) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // isActive turns false once the continuation has resumed or been cancelled. So the end
        // callback that Animator.cancel sends after the cancel callback resumes nothing a second
        // time.
        if (cont.isActive) cont.resume(Unit)
    }
}

/** Resumes the waiting coroutine when the animator is cancelled. */
class ResumeOnAnimationCancel(private val cont: CancellableContinuation<Unit>) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        if (cont.isActive) cont.resume(Unit)
    }
}
