/*
 * Wraps one SpringAnimation of a view property. spring, startVelocity, elevationOffset and
 * minValue are set first. animateTo and setTargetValue then build a fresh SpringForce for each
 * target, and start takes the same path after cancelling. awaitEnd lets a coroutine wait until the
 * motion stops.
 */
package app.launcher

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

/**
 * Animates one property of a view with a spring: [spring] sets its stiffness and damping,
 * [startVelocity] the velocity the next animation starts with, [minValue] the lowest value the
 * property may reach.
 */
class SpringAnimator(
    @JvmField val view: View,
    @JvmField val property: DynamicAnimation.ViewProperty,
) {
    /**
     * There is one animation per instance, so a new target redirects the running animation instead
     * of starting a second one.
     */
    private val animation = SpringAnimation(view, property)

    /**
     * Slides the view up and down (its vertical translation), as the other animations of the
     * banners would with [interpolator]; a spring sets the pace here.
     */
    constructor(view: View, interpolator: android.view.animation.Interpolator) : this(view, DynamicAnimation.TRANSLATION_Y)

    /** Animates the property of the view, starting at [start]. */
    constructor(view: View, property: DynamicAnimation.ViewProperty, start: Float) : this(view, property) {
        // The view jumps to start before any animation runs.
        property.setValue(view, start)
    }

    /** Added to every target of [setTargetValue] (the elevation a highlight keeps). */
    @JvmField var elevationOffset: Float = 0f

    /** Java form of setting the spring from its parameters (damping as the ratio). */
    fun setSpring(config: SpringConfig) {
        // Only this force's stiffness and damping are used later, because animateTo replaces the
        // final position with its target.
        spring = SpringForce(config.finalPosition).setStiffness(config.stiffness).setDampingRatio(config.damping)
    }

    /** Puts the property at [from] at once; the next target animates from there. */
    fun animate(from: Float) {
        // Only the value is set here, and no animation is started or cancelled.
        property.setValue(view, from)
    }

    /** Springs the property to [target] plus [elevationOffset]. */
    fun setTargetValue(target: Float) = animateTo(target + elevationOffset)

    /** Suspends until the running animation ends. */
    suspend fun awaitAnimation() = awaitEnd()

    @JvmField var spring: SpringForce = SpringForce()

    @JvmField var startVelocity: Float = 0f

    /** Java form of setting [spring]. */
    fun setSpring(force: SpringForce) {
        spring = force
    }

    /** Java form of setting [startVelocity]. */
    fun setStartVelocity(velocity: Float) {
        startVelocity = velocity
    }

    /**
     * The default of -Float.MAX_VALUE gives no practical lower bound.
     */
    var minValue: Float = -Float.MAX_VALUE
        set(value) {
            field = value
            animation.setMinValue(value)
        }

    val isAnimating: Boolean
        get() = animation.isRunning

    /**
     * Animates the property from its current value to [target], starting with [startVelocity];
     * a running animation continues towards the new target.
     */
    fun animateTo(target: Float) {
        val force = SpringForce(target)
            .setStiffness(spring.stiffness)
            .setDampingRatio(spring.dampingRatio)
        animation.spring = force
        // A running animation keeps its current velocity. startVelocity applies only when the
        // animation starts from rest.
        if (!animation.isRunning) animation.setStartVelocity(startVelocity)
        animation.start()
    }

    /** Kicks the property with [startVelocity] and lets it settle at [target]. */
    fun start(target: Float) {
        // Cancelling first makes startVelocity apply even when an animation was running.
        animation.cancel()
        animateTo(target)
    }

    fun cancel() {
        animation.cancel()
    }

    /** Suspends until the running animation ends (at once when none runs). */
    suspend fun awaitEnd() {
        // Returns at once when nothing runs, so no listener is left behind.
        if (!animation.isRunning) return
        kotlinx.coroutines.suspendCancellableCoroutine<Unit> { continuation ->
            val listener = object : DynamicAnimation.OnAnimationEndListener {
                override fun onAnimationEnd(a: DynamicAnimation<*>?, canceled: Boolean, value: Float, velocity: Float) {
                    // The listener removes itself on its first call, so the waiter resumes once. A
                    // cancelled animation resumes it too.
                    animation.removeEndListener(this)
                    if (continuation.isActive) continuation.resumeWith(kotlin.Result.success(Unit))
                }
            }
            animation.addEndListener(listener)
            // If the waiting coroutine is cancelled first, the listener is removed so listeners
            // don't pile up.
            continuation.invokeOnCancellation { animation.removeEndListener(listener) }
        }
    }
}
