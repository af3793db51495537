/*
 * Plays a reveal animation on a floating action button and suspends until it finishes. It takes a
 * haptic helper and two preference values from the controller, then sizes the travel distance by
 * screen height and the system animator scale. It resolves a start color and hands everything to
 * FabFlipSoundAnimator's flip.
 */
package app.launcher

import android.provider.Settings
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.coroutineScope

class FabRevealAnimation(
    private val fab: FloatingActionButton,
    private val source: SourceHolder,
    private val target: ColorScheme,
    private val overshoot: Float,
    private val viewModel: FabIconController
) {
    suspend operator fun invoke() {
        val hapticFeedback = viewModel.hapticLazy.value
        val usagePreferences = viewModel.typefaceLazy.value
        val sharedPreferences = viewModel.sharedPreferences()
        // A zero or negative scale (animations turned off) falls back to 1.0, so the division
        // below never divides by zero.
        val animScale = Settings.Global.getFloat(
            fab.context.contentResolver,
            "animator_duration_scale",
            1.0f
        ).takeIf { it > 0f } ?: 1.0f
        // Worked example: with a 2000 px screen at scale 1.0 this gives 2000 * 9.8 / 0.5 = 39200;
        // at scale 2.0 it halves to 19600.
        val fabTranslationY = (fab.resources.displayMetrics.heightPixels * 9.8f) / 0.5f / animScale
        val fabIcon = fab.drawable
        // A null result skips the animation entirely, and only the first component is used.
        val (startColor, _) = ItemBinder.provideSharedValue(source, target, fab.context)
            ?: return
        // The coin lands with a haptic tick, then turns back to the button's icon.
        coroutineScope {
            // Inside coroutineScope, invoke returns only after flip and any coroutines started in
            // this scope complete.
            with(FabFlipSoundAnimator(
                fab,
                startColor,
                usagePreferences,
                sharedPreferences,
                overshoot,
                fabTranslationY,
                { hapticFeedback.performViewHaptic(fab) },
                fabIcon
            )) { flip() }
        }
    }
}
