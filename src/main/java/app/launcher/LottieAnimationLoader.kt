/*
 * Plays a Lottie animation in the dialog's animation view, optionally after a short pause and
 * optionally recolored with the host activity's thin primary color before playback starts.
 */
package app.launcher

import android.view.View
import dralalio.launcher.R
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.value.LottieValueCallback
import android.graphics.ColorFilter
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import kotlinx.coroutines.delay

suspend fun loadLottieAnimation(
    waitForLoad: Boolean,
    rootView: View,
    tintAnimation: Boolean,
    dialog: SimpleSheetDialog,
    animationResId: Int
) {
    if (waitForLoad) {
        // Pauses 600 ms without blocking the thread; if the calling coroutine is cancelled during
        // this wait, the view is never touched and nothing plays.
        delay(600L)
    }

    rootView.findViewById<LottieAnimationView>(R.id.animation_view).run {
        if (tintAnimation) {
            // Tint every layer of the animation with the theme's thin primary color.
            addValueCallback(
                    KeyPath("**"),
                    LottieProperty.COLOR_FILTER,
                    LottieValueCallback<ColorFilter>(
                            SimpleColorFilter(dialog.host.activity.resolveColor(
                                    R.attr.primaryColorThin)))
            )
        }

        // Set before playAnimation so that playback starts on the chosen composition.
        setAnimation(animationResId)
        playAnimation()
    }
}
