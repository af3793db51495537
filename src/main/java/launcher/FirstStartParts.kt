/*
 * Helpers for the first-start dialog: a no-op animation listener to subclass, two underlined spans
 * that open a fixed page through Coroutines.openUrl, and the objects that end the setup.
 * StartSetup switches analytics off in the view model and in the stored preferences, then either
 * finishes at once or runs OnboardingTask in the dialog's scope. FinishRunnable dismisses the
 * dialog, and CompletionAction stores BOOT_STATE 1.
 */
package launcher

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.animation.Animation
import app.launcher.Coroutines
import app.launcher.OnboardingViewModel
import app.launcher.OnboardingTask
import kotlinx.coroutines.launch

/* The parts of the first-start dialog (FirstStartDialog). */

/** Events the first-start dialog reacts to. */
enum class Event {
    FINISH_SETUP,
}

/** Animation listener for the end only. */
open class AnimationEndAdapter : Animation.AnimationListener {
    /**
     * All three callbacks are empty, so a subclass overrides only the ones it needs.
     */
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}

/** A link in the terms text that opens the privacy policy. */
class LinkSpan(private val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) = Coroutines.openUrl(context, "https://vendor.example/privacy")

    override fun updateDrawState(ds: TextPaint) {
        // The base call applies the paint's link colour before the underline is set.
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }
}

/** A link in the terms text that opens the terms of service. */
class PolicySpan(private val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) = Coroutines.openUrl(context, "https://vendor.example/tos")

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }
}

/**
 * The second button of the first-start dialog: the user goes on without sharing analytics. As
 * with accepting, the setup finishes at once when the launcher is ready, else once it is.
 */
class StartSetup(private val page: FirstStartDialog, @Suppress("UNUSED_PARAMETER") kind: Int) : View.OnClickListener {
    /**
     * Set on the first click and never cleared, so repeated taps run the decline only once.
     */
    private var handled = false

    override fun onClick(view: View) {
        if (handled) return
        handled = true
        val viewModel = page.viewModel
        viewModel.analyticsEnabled = false
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        viewModel.settings.preferenceStore.preferences.edit()
            .putBoolean("dralalio.launcher.key.ANALYTICS", false)
            .apply()
        // The state is a nullable Boolean: only true finishes here, while false or a not-yet-set
        // null goes through OnboardingTask instead.
        if (viewModel.consentState.value == true) {
            page.finishSetup()
        } else {
            page.scope.launch { OnboardingTask(page, null).invoke(this) }
        }
    }
}

/** Closes the first-start dialog once its setup is done. */
class FinishRunnable(private val page: FirstStartDialog, @Suppress("UNUSED_PARAMETER") kind: Int) : Runnable {
    override fun run() = page.dismiss()
}

/**
 * Marks the first start as done: the other screens of the launcher no longer close themselves
 * (BaseActivity reads BOOT_STATE).
 */
class CompletionAction(
    @Suppress("UNUSED_PARAMETER") settings: app.launcher.HomeScreen,
    private val viewModel: OnboardingViewModel,
) : Runnable {
    override fun run() {
        viewModel.settings.preferenceStore.preferences.edit()
            .putInt("dralalio.launcher.key.BOOT_STATE", 1)
            .apply()
    }
}

/** Tints the view's background. */
fun View.tintBackground(tint: ColorStateList) {
    backgroundTintList = tint
}
