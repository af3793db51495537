/*
 * show() resolves its collaborators from Koin at call time and opens a two-button dialog. Either
 * button stores KEY_GOOGLE_BUTTON, and only the positive one goes on to open the button's options.
 * FabActionsPage opens those same options directly, without touching the switch.
 */
package app.launcher

import android.content.SharedPreferences
import androidx.core.content.edit
import dralalio.launcher.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Offered on the first tap of the floating button: turning it on opens the button's options, where
 * its tap and swipe actions are chosen.
 */
class FabSetupDialog : KoinComponent {
    fun show() {
        // Looked up on every show, so the dialog uses whatever Koin holds at that moment.
        val dialogs: DialogLauncher = get()
        val preferences: SharedPreferences = get()
        val screen: HomeScreen = get()
        dialogs.showDialog(false, null) {
            setTitleRes(R.string.pref_niagara_button_title)
            DialogPresenter.DialogBuilder.setMessageRes(this, R.string.pref_niagara_button_summary, false, 2)
            DialogPresenter.DialogBuilder.setPositiveButtonRes(this, R.string.button_okay, 0, 0, false, { _: Any?, _: Any?, _: Any? ->
                preferences.edit { putBoolean(FabController.KEY_GOOGLE_BUTTON, true) }
                // The setup dialog closes first, so the options do not give it back when they close.
                dialogs.closeCurrentDialog(false)
                // The same details page that FabActionsPage.open shows, built for the HomeScreen
                // taken from Koin.
                dialogs.showDetails(ButtonConfigHolder(screen), true)
                Unit
            }, 14)
            // Cancel still stores a value, false, so FabController.isConfigured turns true
            // whichever button is pressed.
            setNegativeButtonRes(R.string.button_cancel) { _, _, _ ->
                preferences.edit { putBoolean(FabController.KEY_GOOGLE_BUTTON, false) }
                Unit
            }
        }
    }
}

/** The floating button's options: its tap and swipe actions and its icon. */
class FabActionsPage(private val screen: HomeScreen) : KoinComponent {
    fun open() {
        get<DialogLauncher>().showDetails(ButtonConfigHolder(screen), true)
    }
}
