package app.launcher

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.ActivityOptions
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.PathInterpolator
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Shared interpolators, view animations and activity launch animations. Java code reaches the
 * object through INSTANCE, DEFAULT or instance.
 */
object Animations {
    @JvmField val DEFAULT: Animations = this
    @JvmField val instance: Animations = this

    @JvmField val DECELERATE: Interpolator = DecelerateInterpolator()
    @JvmField val decelerate: Interpolator = DECELERATE
    @JvmField val accelerate: Interpolator = AccelerateInterpolator()
    @JvmField val overshoot: Interpolator = OvershootInterpolator()
    @JvmField val anticipate: Interpolator = AnticipateInterpolator()
    /** Standard easing curve, also used for springs and rotations. */
    @JvmField val interpolator: Interpolator = PathInterpolator(0.4f, 0f, 0.2f, 1f)
    @JvmField val fadeInInterpolator: Interpolator = AccelerateInterpolator(1.5f)

    /** Shows the view and fades it from transparent to opaque. */
    @JvmStatic
    fun fadeIn(view: View, duration: Long): ViewPropertyAnimator {
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.VISIBLE
        return view.animate().alpha(1f).setDuration(duration).setInterpolator(DECELERATE)
    }

    /** Fades the view out and makes it invisible at the end. */
    @JvmStatic
    fun fadeOut(view: View, duration: Long): ViewPropertyAnimator {
        view.animate().cancel()
        return view.animate().alpha(0f).setDuration(duration).setInterpolator(accelerate)
            .withEndAction { view.visibility = View.INVISIBLE }
    }

    /** Shows the view growing from half its size while it fades in. */
    @JvmStatic
    fun reveal(view: View, duration: Long): ViewPropertyAnimator {
        view.animate().cancel()
        view.alpha = 0f
        view.scaleX = 0.5f
        view.scaleY = 0.5f
        view.visibility = View.VISIBLE
        return view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(duration)
            .setInterpolator(overshoot)
    }

    /** Fades a hidden view in over the default time, sliding it up a little. */
    @JvmStatic
    fun animateIn(view: View): ViewPropertyAnimator {
        view.animate().cancel()
        view.alpha = 0f
        view.translationY = view.resources.displayMetrics.density * 24
        view.visibility = View.VISIBLE
        return view.animate().alpha(1f).translationY(0f).setDuration(400L).setInterpolator(interpolator)
    }

    /** Fades the view in with an animator that callers can wait for; it starts at once. */
    @JvmStatic
    fun animate(view: View, duration: Long): Animator {
        view.visibility = View.VISIBLE
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
            start()
        }
    }

    /** Grows the view a little and back, to draw the eye to it. */
    @JvmStatic
    fun pulse(view: View, duration: Long): ViewPropertyAnimator {
        view.animate().cancel()
        return view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(duration / 2).setInterpolator(DECELERATE)
            .withEndAction {
                view.animate().scaleX(1f).scaleY(1f).setDuration(duration / 2).setInterpolator(accelerate)
            }
    }

    /** Dims the view briefly and brings it back, as a tap hint. */
    @JvmStatic
    fun flash(view: View): ViewPropertyAnimator {
        view.animate().cancel()
        return view.animate().alpha(0.3f).setDuration(150L).withEndAction {
            view.animate().alpha(1f).setDuration(150L)
        }
    }

    /** Launch animation that grows the activity out of the view; null without a view. */
    @JvmStatic
    fun makeOptions(view: View?): Bundle? {
        if (view == null) return null
        return ActivityOptions.makeClipRevealAnimation(view, 0, 0, view.width, view.height).toBundle()
    }

    /** Launch animation to use when no view is at hand: a cross fade. */
    @JvmStatic
    fun makeOptions(context: Context): Bundle =
        ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()

    @JvmStatic fun makeBundle(view: View?): Bundle? = makeOptions(view)
    @JvmStatic fun getOptions(view: View?): Bundle? = makeOptions(view)
    @JvmStatic fun getActivityOptions(view: View?): Bundle? = makeOptions(view)
    @JvmStatic fun getLaunchOptions(view: View?): Bundle? = makeOptions(view)
    @JvmStatic fun makeOptionsFromView(view: View?): Bundle? = makeOptions(view)

    @JvmStatic fun makeDefaultOptions(context: Context): Bundle = makeOptions(context)
    @JvmStatic fun makeDefault(context: Context): Bundle = makeOptions(context)
    @JvmStatic fun defaultOptions(context: Context): Bundle = makeOptions(context)
    @JvmStatic fun getDefaultOptions(context: Context): Bundle = makeOptions(context)
}

/** Suspends until the animator ends or is cancelled. */
suspend fun Animator.awaitEnd() {
    if (!isStarted && !isRunning) return
    suspendCancellableCoroutine { cont ->
        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                removeListener(this)
                if (cont.isActive) cont.resume(Unit)
            }
        }
        addListener(listener)
        cont.invokeOnCancellation { cancel() }
    }
}

/**
 * Suspends until the view animation ends or is cancelled (another animation of the view started);
 * the end action set here replaces any other.
 */
suspend fun ViewPropertyAnimator.awaitEnd() {
    suspendCancellableCoroutine { cont ->
        withEndAction { if (cont.isActive) cont.resume(Unit) }
        // A cancelled animation runs no end action, so the listener resumes then; it goes when
        // the animation is over.
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                if (cont.isActive) cont.resume(Unit)
            }

            override fun onAnimationEnd(animation: Animator) {
                setListener(null)
            }
        })
        cont.invokeOnCancellation { cancel() }
    }
}

suspend fun ViewPropertyAnimator.await() = awaitEnd()

suspend fun ViewPropertyAnimator.awaitEndAction() = awaitEnd()

fun View.fadeIn(duration: Long): ViewPropertyAnimator = Animations.fadeIn(this, duration)

fun View.fadeOut(duration: Long): ViewPropertyAnimator = Animations.fadeOut(this, duration)

/** Suspends until a playing Lottie animation ends; returns at once when it loops or has stopped. */
suspend fun LottieAnimationView.awaitAnimation() {
    if (!isAnimating || repeatCount == LottieDrawable.INFINITE) return
    suspendCancellableCoroutine { cont ->
        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                removeAnimatorListener(this)
                if (cont.isActive) cont.resume(Unit)
            }
        }
        addAnimatorListener(listener)
        cont.invokeOnCancellation { removeAnimatorListener(listener) }
    }
}
