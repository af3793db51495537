/*
 * Two callbacks that DialogPresenter's dialogs use: a purchase button action and a binder for
 * animation content.
 */
package app.launcher

import android.view.View
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import dralalio.launcher.R

/* Parts of the dialogs DialogPresenter builds. */

/** The dialog a button callback or content binder acts on, under the name some callers use. */
typealias RequestState = SheetDialogController

/** The purchase button of a dialog: runs the button state's action (the purchase screen). */
class TextCallback(
    private val buttonState: PurchaseManager.PurchaseButtonState,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (SheetDialogController, View) -> Unit {
    /**
     * Returns the result of buttonState.onClick and ignores the dialog. The continuation argument
     * is not stored.
     */
    override suspend fun invoke(dialog: SheetDialogController, view: View) = buttonState.onClick(view)
}

/**
 * Binds the animation content of a dialog (dialog_content_animation): plays the Lottie animation
 * [animationRes] when [visible], and keeps the text that later replaces it hidden when [hidden].
 */
class ViewStateBinder(
    private val visible: Boolean,
    private val hidden: Boolean,
    private val animationRes: Int,
) : (SheetDialogController, View) -> Unit {
    override fun invoke(dialog: SheetDialogController, view: View) {
        val animation = view.findViewById<LottieAnimationView>(R.id.animation_view)
        // The animation resource is set even when hidden, and it plays only when visible.
        animation.setAnimation(animationRes)
        animation.isVisible = visible
        if (visible) animation.playAnimation()
        // Independent of visible: when both are false, the text shows and the animation does not.
        view.findViewById<View>(R.id.header_text_view).isVisible = !hidden
    }
}
