/*
 * Two function objects that each build a SimpleSheetDialog for a host through the shared infoSheet
 * helper, differing only in their three text resources and the button action. The settings sheet's
 * button runs OpenSettingsAction, which starts SettingsActivity from the sheet's context and the
 * pressed view; the alphabet sheet passes no action.
 */
package app.launcher

import android.view.View
import dralalio.launcher.R
import dralalio.launcher.settings.SettingsActivity
import kotlin.coroutines.Continuation

/**
 * The sheet an onboarding prompt opens (through a [BlockViewModel]): where the settings are, with
 * a button that opens them.
 */
object SettingsBlock : (BlockViewModel, ContainerHost) -> BaseController<out PopupSlot> {
    override fun invoke(model: BlockViewModel, host: ContainerHost): BaseController<out PopupSlot> =
        infoSheet(host, R.string.onboarding_settings_title, R.string.settings_onboarding_message,
            R.string.button_open_settings, OpenSettingsAction)
}

/** The sheet of the left-alphabet prompt: the alphabet's new place, closed with okay. */
object LeftAlphabetBlock : (BlockViewModel, ContainerHost) -> BaseController<out PopupSlot> {
    override fun invoke(model: BlockViewModel, host: ContainerHost): BaseController<out PopupSlot> =
        infoSheet(host, R.string.onboarding_left_alphabet_title, R.string.left_alphabet_onboarding_message,
            R.string.button_okay, null)
}

/** Opens the settings screen from the sheet's button. */
private object OpenSettingsAction : Function3<SheetDialogController, View, Continuation<Unit>, Any?> {
    override fun invoke(dialog: SheetDialogController, view: View, cont: Continuation<Unit>): Any? {
        SettingsActivity.Companion.start(dialog.context, view)
        // Returning Unit rather than suspending means the call completes at once.
        return Unit
    }
}

/** A sheet with a title, a message and one button. */
private fun infoSheet(
    host: ContainerHost,
    titleRes: Int,
    messageRes: Int,
    buttonRes: Int,
    onPressed: Function3<SheetDialogController, View, Continuation<Unit>, Any?>?,
): BaseController<out PopupSlot> {
    val context = host.activity
    // The presenter's callback does nothing.
    val presenter = DialogPresenter(context, true) { }
    // Only the title, message, action and button text are filled; the remaining positional
    // arguments are left null, false or 0.
    val spec = DialogPresenter.DialogSpec(
        context.getText(titleRes), context.getText(messageRes), onPressed, null, null,
        context.getText(buttonRes), null, null, false, null, null, null, false, false, 0, null, false, false,
    )
    return SimpleSheetDialog(host, presenter, spec)
}
