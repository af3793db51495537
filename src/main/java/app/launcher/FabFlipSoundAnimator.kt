/*
 * Plays a coin-flip sequence on a floating action button. First a decay animation runs alongside a
 * start sound and a separate coin-flip coroutine. Then the button settles, pauses, and turns
 * edge-on to swap in a new icon. Each stage suspends on a continuation that an animator listener
 * resumes, so the stages run strictly one after another. One MediaPlayer is shared by the start
 * and end sounds and is released when flip returns or throws.
 */
package app.launcher

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import dralalio.launcher.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class FabFlipSoundAnimator(
    private val button: FloatingActionButton,
    private val position: Int,
    private val settings: UsagePreferences,
    private val preferences: SharedPreferences,
    private val pivotX: Float,
    private val pivotY: Float,
    private val onComplete: () -> Unit,
    private val nextIcon: Drawable,
) {
    /**
     * Resumes the plain, non-cancellable continuation in flip when the decay animation reports its
     * end.
     */
    private class DecayEndListener(
        private val cont: Continuation<Unit>,
    ) : DecayAnimation.EndListener {
        override fun onDecayEnded() {
            cont.resume(Unit)
        }
    }

    /**
     * Swaps the icon when the 0 to 90 degree turn ends, while the button is edge-on and the change
     * cannot be seen.
     */
    private class ImageSwapEndListener(
        private val cont: CancellableContinuation<Unit>,
        private val button: FloatingActionButton,
        private val drawable: Drawable,
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            button.setImageDrawable(drawable)
            // Android also calls onAnimationEnd after a cancel, so the icon is still swapped then;
            // the isActive check keeps a cancelled continuation from being resumed.
            if (cont.isActive) {
                cont.resume(Unit)
            }
        }
    }

    /**
     * Same end-to-resume bridge as ImageSwapEndListener, without touching the button.
     */
    private class ResumeOnEndListener(
        private val cont: CancellableContinuation<Unit>,
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            if (cont.isActive) {
                cont.resume(Unit)
            }
        }
    }

    /**
     * Declared as a CoroutineScope extension so the sound and coin-flip jobs launched inside
     * become children of the caller's scope.
     */
    suspend fun CoroutineScope.flip() {
        val player = MediaPlayer()
        try {
        // Coin flip start sound
        val startSound = launch { button.resources.playRawResource(player, R.raw.cf_start) }
        // Coin Decay
        val decayAnimation = launch { CoinFlipAnimation(preferences, button, position, settings).flip(this) }
        // Decay animation driving the flip
        val decayAnimator = DecayAnimation(pivotX, pivotY)
        // Update the button on each animation frame
        decayAnimator.addUpdateListener(DecayButtonListener(button))
        // Start decay
        decayAnimator.start()
        // Wait for the animation to end
        suspendCoroutine { cont ->
            decayAnimator.addEndListener(DecayEndListener(cont))
        }

        // The decay has finished, so the parallel coin-flip job and any still-playing start sound
        // are stopped before the end sound uses the same player.
        decayAnimation.cancel()
        startSound.cancel()

        val endSound = launch { button.resources.playRawResource(player, R.raw.cf_end) }

        // Runs as soon as the decay ends, before the settle and icon turn, so the callback does
        // not wait for the final flourish.
        onComplete()

        // Eases rotationX back to 0 from wherever the decay left it, over 50 ms.
        val flip1 =
            ObjectAnimator
                .ofFloat(button, View.ROTATION_X, 0f)
                .apply {
                    interpolator = DecelerateInterpolator()
                    duration = 50L
                }
        flip1.start()

        // Throws IllegalStateException if the animator did not start.
        check(flip1.isStarted)

        // The code only suspends while the animator reports running; otherwise it goes on without
        // waiting.
        if (flip1.isRunning) {
            suspendCancellableCoroutine { cont ->
                flip1.addListener(ResumeOnAnimationEnd(cont))
                flip1.addListener(ResumeOnAnimationCancel(cont))
                // Cancelling flip also cancels the animator, so it stops driving the button's
                // rotation.
                cont.invokeOnCancellation {
                    flip1.cancel()
                }
            }
        }

        // Holds the settled face in view for 800 ms before the icon turn.
        delay(800L)

        suspendCancellableCoroutine { cont ->
            val animator =
                ObjectAnimator
                    .ofFloat(button, View.ROTATION_X, 0f, 90f)
                    .apply {
                        interpolator = LinearInterpolator()
                        duration = 80L
                        addListener(ImageSwapEndListener(cont, button, nextIcon))
                    }
            animator.start()
            cont.invokeOnCancellation {
                animator.cancel()
            }
        }

        // Starting at -90 brings the button back in from the far edge, so the new icon turns
        // face-on over 80 ms.
        suspendCancellableCoroutine { cont ->
            val animator =
                ObjectAnimator
                    .ofFloat(button, View.ROTATION_X, -90f, 0f)
                    .apply {
                        interpolator = LinearInterpolator()
                        duration = 80L
                        addListener(ResumeOnEndListener(cont))
                    }
            animator.start()
            cont.invokeOnCancellation {
                animator.cancel()
            }
        }

        // Waits for the end sound before the finally block releases the shared player.
        endSound.join()
        } finally {
            player.release()
        }
    }
}
