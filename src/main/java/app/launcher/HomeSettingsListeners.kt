/*
 * Each class here is a (View, Boolean) -> Unit that a tile of the home widget sheet invokes, and
 * each reaches the app through PrefsHolder or Koin. The switch listeners write their Boolean
 * preference through PreferenceWriter unless a Pro or access requirement steps in first. The
 * button listeners mostly close the current dialog, passing false, before showing what they open.
 */
package app.launcher

import android.content.SharedPreferences
import android.view.View
import dralalio.launcher.settings.SettingsActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

// The item listeners of the home widget sheet (HomeSettingsScreen). Each is told the tapped tile
// and the tile's state after the tap (for a switch: on or off).

/** Weather: the weather dialog, whose enable button is the Pro purchase for users without Pro. */
class WeatherToggleListener(private val host: PrefsHolder) : (View, Boolean) -> Unit {
    override fun invoke(view: View, enabled: Boolean) {
        // The switch state is ignored: every tap shows the dialog.
        host.weatherLocationController.showWeatherInfoDialog()
    }
}

/** Battery: a Pro feature; without Pro, switching it on opens the Pro screen instead. */
class BatteryToggleListener(private val host: PrefsHolder) : (View, Boolean) -> Unit {
    override fun invoke(view: View, enabled: Boolean) {
        // Only switching on is gated. Without Pro, switching on leaves the preference unwritten,
        // while switching off always writes false.
        if (enabled && !host.purchaseManager.getState().isPro) {
            host.purchaseManager.openProScreen(view, Extension.NONE)
            return
        }
        PreferenceWriter.putBoolean(host.prefs, "dralalio.launcher.key.SHOW_BATTERY", enabled)
    }
}

/** Calendar: the calendar sheet (date line, events, calendar filter). */
class CalendarClickListener(private val host: PrefsHolder) : (View, Boolean) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(view: View, selected: Boolean) {
        // The cast adapts the initializer to the builder type that navigate takes. Generics are
        // erased, so it is not checked at run time.
        host.router.navigate(CalendarPrefsInitializer(host) as (SelectionSheet<Any?>.Builder) -> Unit)
    }
}

/**
 * Custom widget: the sheet closes; with none placed, the widget picker for the home widget's place
 * (in the settings' preview when the sheet is the compact one of the settings; else going back
 * from the picker shows the sheet again); "Edit widget" opens the options of the placed
 * [selectedWidget] (resize, replace, remove, ...).
 */
class WidgetClickListener(
    private val selectedWidget: ListItem?,
    private val host: PrefsHolder,
    private val compact: Boolean,
) : (View, Boolean) -> Unit, KoinComponent {
    override fun invoke(view: View, selected: Boolean) {
        // The sheet is read before it is closed, so it can still be recorded as the widget's
        // parent afterwards.
        val sheet = get<DialogLauncher>().currentDialog()
        get<DialogLauncher>().closeCurrentDialog(false)
        if (selectedWidget != null) host.homeScreen.dialogHost.showForItem(selectedWidget, false)
        else if (WidgetPreviewItem.show(host.homeScreen, host.appPreferences.widget(), compact) && !compact) {
            host.appPreferences.widget().parent = sheet
        }
    }
}

/** Move widget: the dialog with the handles that move the home widget (and the widget below it). */
class MoveWidgetListener(private val host: PrefsHolder, private val compact: Boolean) : (View, Boolean) -> Unit, KoinComponent {
    override fun invoke(view: View, selected: Boolean) {
        // Shows a new DialogModel with a null second argument.
        get<DialogLauncher>().setDialog(DialogModel(), null)
    }
}

/** The clock, hidden while the widget replaces it: the "replace clock" dialog, to give it back. */
class ClockDisabledListener(private val builder: SelectionSheet<*>.Builder) : (View, Boolean) -> Unit, KoinComponent {
    override fun invoke(view: View, selected: Boolean) {
        val prefs = get<SharedPreferences>()
        // The current swap flag (false when it was never stored) goes to SwapClockLambda together
        // with the preferences.
        val swapped = prefs.getBoolean(DisplaySettings.KEY_SWAP_CLOCK_WITH_WIDGET, false)
        DialogLauncher.show(get(), SwapClockLambda(swapped, prefs))
    }
}

/**
 * Media player: it needs notification access (the playing sessions are read through it);
 * switching it on without the access opens the system screen that grants it.
 */
class MediaPlayerListener(
    private val accessGranted: Boolean,
    private val host: PrefsHolder,
    private val builder: SelectionSheet<*>.Builder,
) : (View, Boolean) -> Unit {
    override fun invoke(view: View, enabled: Boolean) {
        // Missing access only starts the grant request. The preference is written below in every
        // case, so the stored switch follows the tap even before access is granted.
        if (enabled && !accessGranted) {
            NotificationAccess(builder.context).requestEnable()
        }
        PreferenceWriter.putBoolean(host.prefs, "dralalio.launcher.key.SHOW_MEDIA_PLAYER", enabled)
    }
}

/** Edit favorites: the favorites are edited on the home page, which this brings up. */
class EditFavoritesListener(private val host: PrefsHolder) : (View, Boolean) -> Unit, KoinComponent {
    override fun invoke(view: View, selected: Boolean) {
        // The sheet closes first, and then the pager turns to the home page, where favorites are
        // edited.
        get<DialogLauncher>().closeCurrentDialog(false)
        host.homeScreen.pager.showHome()
    }
}

/** Add shortcut: the picker of the apps' shortcuts, the chosen one goes on the home list. */
class AddShortcutListener(private val host: PrefsHolder) : (View, Boolean) -> Unit, KoinComponent {
    override fun invoke(view: View, selected: Boolean) {
        get<DialogLauncher>().closeCurrentDialog(false)
        // The chosen shortcut goes to the main feed list from the app preferences.
        AddShortcutItem.show(host.homeScreen, host.appPreferences.mainFeed())
    }
}

/** Settings: the launcher's settings. */
class SettingsButtonListener(
    private val host: PrefsHolder,
    private val builder: SelectionSheet<*>.Builder,
) : (View, Boolean) -> Unit, KoinComponent {
    override fun invoke(view: View, selected: Boolean) {
        get<DialogLauncher>().closeCurrentDialog(false)
        // Opened with the builder's context and the tapped view.
        SettingsActivity.Companion.open(builder.context, view)
    }
}

/** The Pro item (users without Pro): the purchase button's own action. */
class ProListener(private val buttonState: PurchaseManager.PurchaseButtonState) : (View, Boolean) -> Unit {
    override fun invoke(view: View, selected: Boolean) {
        // selected is ignored; the button state's own click handling decides what happens.
        buttonState.onClick(view)
    }
}
