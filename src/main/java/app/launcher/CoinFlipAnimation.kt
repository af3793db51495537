/*
 * Spins a coin image view about its horizontal axis until the given scope stops being active. Each
 * call adds one to a flip counter kept in the preferences and shows the new count on one face,
 * with a tinted icon on the other; which face starts in front is random. Each quarter turn is an
 * ObjectAnimator on rotation X wrapped in suspendCancellableCoroutine, so the loop waits for it to
 * end, and cancelling the coroutine cancels the running animator.
 */
package app.launcher

import kotlin.random.Random as CoinRandom
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.core.content.edit
import dralalio.launcher.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class CoinFlipAnimation(private val preferences: SharedPreferences, private val coinView: ImageView, private val tint: Int, private val settings: UsagePreferences) {

	suspend fun flip(scope: CoroutineScope) {
		// Read and write are separate steps: with no stored value the call stores 1 and shows "1";
		// with 4 stored it stores 5 and shows "5".
		val value = preferences.getInt("dralalio.launcher.key.COIN_FLIP_COUNT", 0)
		preferences.edit { putInt("dralalio.launcher.key.COIN_FLIP_COUNT", value + 1) }
		val text = TextIconDrawable(coinView.context, value.plus(1).toString(), tint, 0, settings.labelStyle().resolve(true, true), false, 1.0f, false, 160)
		val iconID = TintedIconDrawable(coinView.context, R.drawable.ic_outline_niagara_no_padding).apply { setTint(tint) }
		var front: Drawable
		var back: Drawable
		// The random pick only sets which face is seen first; both faces still alternate on every
		// turn.
		if (CoinRandom.nextBoolean()) {
			back = text
			front = iconID
		} else {
			front = text
			back = iconID
		}
		// nextLong excludes its upper bound, so duration falls from 40 to 119 ms. It is drawn
		// once, so every quarter turn in this call runs at the same speed.
		val duration = 80L + CoinRandom.nextLong(-40L, 40L)
		// Each turn shows the back side, then the front side again, until the scope is no longer active.
		while (scope.isActive) {
			// Rotating 0 to 90 degrees leaves the coin edge-on, so swapping the image at the end
			// is not seen.
			suspendCancellableCoroutine {continuation ->
				val flip = ObjectAnimator.ofFloat(coinView, View.ROTATION_X, 0f, 90f)
				flip.interpolator = LinearInterpolator()
				flip.duration = duration
				flip.addListener(object : Animator.AnimatorListener {
					override fun onAnimationEnd(animation: Animator) {
						coinView.setImageDrawable(back)
						// Cancelling an animator also fires onAnimationEnd, so this check stops a
						// second resume after cancellation.
						if (continuation.isActive) {
							continuation.resume(Unit)
						}
					}
					override fun onAnimationRepeat(animation: Animator) {}
					override fun onAnimationStart(animation: Animator) {}
					override fun onAnimationCancel(animation: Animator) {}
				})
				flip.start()
				continuation.invokeOnCancellation { flip.cancel() }
			}
			suspendCancellableCoroutine {continuation ->
				val flip = ObjectAnimator.ofFloat(coinView, View.ROTATION_X, -90f, 0f)
				flip.interpolator = LinearInterpolator()
				flip.duration = duration
				flip.addListener(object : Animator.AnimatorListener {
					override fun onAnimationEnd(animation: Animator) {
						if (continuation.isActive) {
							continuation.resume(Unit)
						}
					}
					override fun onAnimationRepeat(animation: Animator) {}
					override fun onAnimationStart(animation: Animator) {}
					override fun onAnimationCancel(animation: Animator) {}
				})
				flip.start()
				continuation.invokeOnCancellation { flip.cancel() }
			}
			suspendCancellableCoroutine {continuation ->
				val flip = ObjectAnimator.ofFloat(coinView, View.ROTATION_X, 0f, 90f)
				flip.interpolator = LinearInterpolator()
				flip.duration = duration
				flip.addListener(object : Animator.AnimatorListener {
					override fun onAnimationEnd(animation: Animator) {
						// Swaps back to the front face, again while edge-on.
						coinView.setImageDrawable(front)
						if (continuation.isActive) {
							continuation.resume(Unit)
						}
					}
					override fun onAnimationRepeat(animation: Animator) {}
					override fun onAnimationStart(animation: Animator) {}
					override fun onAnimationCancel(animation: Animator) {}
				})
				flip.start()
				continuation.invokeOnCancellation { flip.cancel() }
			}
			suspendCancellableCoroutine {continuation ->
				val flip = ObjectAnimator.ofFloat(coinView, View.ROTATION_X, -90f, 0f)
				flip.interpolator = LinearInterpolator()
				flip.duration = duration
				flip.addListener(object : Animator.AnimatorListener {
					override fun onAnimationEnd(animation: Animator) {
						if (continuation.isActive) {
							continuation.resume(Unit)
						}
					}
					override fun onAnimationRepeat(animation: Animator) {}
					override fun onAnimationStart(animation: Animator) {}
					override fun onAnimationCancel(animation: Animator) {}
				})
				flip.start()
				// Registered after start, so cancellation during this quarter turn stops the
				// animator mid-rotation.
				continuation.invokeOnCancellation { flip.cancel() }
			}
		}
	}
}
