/*
 * Helpers behind the lock-screen dialogs, all of which end in the system accessibility settings
 * screen. The switch row mirrors whether the lock service instance exists, but it leaves the
 * actual change to the settings screen. AccessibilityDialogs builds a titled message sheet whose
 * positive button runs a given suspend action, such as RestartServiceAction.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import dralalio.launcher.R
import dralalio.launcher.lock_screen.LockScreenService

/* Dialog parts of the lock-screen action (LockScreenManager, RootAccessDialog). */

/** Opens the system's accessibility settings, where the lock screen service is turned on. */
fun openAccessibilitySettings(context: Context) {
    // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the settings screen; without it
    // such a start throws.
    val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(intent, Animations.makeOptions(context))
    } catch (e: ActivityNotFoundException) {
        // When no app handles the intent, a toast is shown instead of the exception escaping.
        Toasts.show(context, R.string.error_app_not_available, context, 0)
    }
}

/**
 * The switch row of the setup dialog: it shows whether the lock screen service runs, and a tap
 * leads to the accessibility settings to turn it on or off.
 */
object EnableSettingViewBinder : (SheetDialogController, View) -> Unit {
    override fun invoke(dialog: SheetDialogController, view: View) {
        view.findViewById<TextView>(R.id.header_text_view).setText(R.string.app_name)
        val switch = view.findViewById<CompoundButton>(R.id.compound_button)
        // The checked state is derived from whether the service instance currently resolves, not
        // from a stored preference.
        switch.isChecked = LockScreenService.instance?.get() != null
        switch.setOnClickListener {
            // A tap has already flipped the switch, so it is reset to the real service state. The
            // change itself happens only in the settings screen opened next.
            switch.isChecked = LockScreenService.instance?.get() != null
            openAccessibilitySettings(dialog.context)
        }
    }
}

/** The positive button of the broken-service dialog: the service is restarted in the settings. */
object RestartServiceAction : suspend (SheetDialogController, View) -> Unit {
    /**
     * Ignores the view and only opens the accessibility settings from the dialog's context.
     */
    override suspend fun invoke(dialog: SheetDialogController, view: View) = openAccessibilitySettings(dialog.context)
}

/** The help button of the root-access dialog: opens the help article about locking the screen. */
class HelpButtonAction(@Suppress("UNUSED_PARAMETER") continuation: Any?) : suspend (SheetDialogController, View) -> Unit {
    override suspend fun invoke(dialog: SheetDialogController, view: View) =
        Coroutines.openUrl(dialog.context, "https://help.homescreen.example/article/lock-screen")
}

/** Dialogs about the accessibility service. */
object AccessibilityDialogs {
    /**
     * The positive button carries the caller's action under a fixed "show me how" label; the
     * negative button closes with no action.
     */
    fun show(
        context: Context,
        messageHost: DialogLauncher,
        titleRes: Int,
        messageRes: Int,
        action: suspend (SheetDialogController, View) -> Unit,
    ) = messageHost.showDialog(false) {
        setTitle(context.getText(titleRes))
        setMessageRes(messageRes)
        setPositiveButtonRes(R.string.button_show_me_how, action)
        setNegativeButtonRes(R.string.button_cancel, null)
    }
}

/** The string of formatRes with the strings of partRes filled in. */
fun Context.buildMessage(formatRes: Int, vararg partRes: Int): String =
    getString(formatRes, *partRes.map { getString(it) }.toTypedArray())
