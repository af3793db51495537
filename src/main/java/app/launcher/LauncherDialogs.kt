/*
 * Extension functions give activities their names for DialogLauncher operations. Back first closes
 * the host's sheet and only then lets the home page handle it. A returning host that shows another
 * sheet is given the current one again. Slots report their owner as their kind.
 */
package app.launcher

import dralalio.launcher.dialog.DialogManagerImpl
import dralalio.launcher.ui.HomeActivity

/**
 * The sheet controller activities read from the app component (HomeScreen.controller): the
 * DialogLauncher that shows the dialogs and sheets (PopupSlot) over the activities. The names the
 * activities use for its operations follow.
 */
typealias LauncherDialogs = DialogLauncher

/**
 * Back: closes the sheet shown in the host, if any; else, on home, the page shown goes back (the
 * home page's own back, a page over the home list its way back). True when Back was used.
 */
fun DialogLauncher.handleBack(host: ContainerHost, force: Boolean): Boolean = closeForHost(host, force) ||
    host is HomeActivity && host.settings.itemRepository.current.let { if (it is HomeScreenPage) it.onBackPressed() else it?.matchesFilter() == true }

/** The host (a new activity) shows the current sheet from now on, as long as it lives. */
fun DialogLauncher.restoreState(host: ContainerHost) = attachHost(host)

/** The host shows the current sheet now if it does not show it yet (the host came back). */
fun DialogLauncher.showAllRestored(host: ContainerHost) {
    // With no sheet shown there is nothing to restore.
    val current = currentDialog() ?: return
    // Compares by identity, so a host showing an equal but different model still gets the current
    // one; only DialogManagerImpl pushes the update.
    if (host.controller?.model !== current && this is DialogManagerImpl) {
        launchDialogUpdate(host, current)
    }
}

/** The sheet shown, if any. */
fun DialogLauncher.currentSlot(): PopupSlot? = currentDialog()

/** Closes the sheet if it is still the one shown. */
fun DialogLauncher.removeSheet(slot: PopupSlot, force: Boolean): Boolean = closeDialog(slot, force, null)

/** The kind of host a sheet belongs to. */
val PopupSlot.kind: AnimatorRegistry? get() = owner
