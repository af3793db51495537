package app.launcher

import android.view.View
import dralalio.launcher.R
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.delay

/**
 * Starts the loading animation inside [view], waits for the animator of the animation view to end and then runs
 * [block] with [view].
 */
suspend fun SimpleSheetDialog.LoadingAnimationTask(view: View, block: suspend SimpleSheetDialog.(View) -> Unit) {
    // Wait briefly before the loading animation starts
    delay(600)

    val animationView = view.findViewById<LottieAnimationView>(R.id.animation_view)
    animationView.setAnimation(R.raw.loading_animation)
    // The Lottie animation must be set before this call, so the view has content when it runs.
    animationView.playAnimation()
    val animator = Animations.animate(animationView, 1000)
    // Suspends until the 1000 ms animator ends, so block never runs mid-animation.
    animator.awaitEnd()

    block(view)
}
