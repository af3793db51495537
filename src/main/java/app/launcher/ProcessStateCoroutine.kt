package app.launcher

import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.delay

/**
 * Adds or removes the pinned shortcut for [entry] depending on the action of [state].
 */
private suspend fun WidgetHost.processToState(state: WidgetHost.Item) {
    // Any action other than PIN_ADD or PIN_REMOVE throws SwitchCaseException.
    when (state.action) {
        WidgetAction.PIN_ADD -> {
            if (!activity.proManager.onStopped().isPro) {
                // Without pro access only the pro feature dialog is shown
                val dialogs = ProFeatureDialogs()
                dialogs.actions.submit(ShowProDialogAction(dialogs, ProFeatureTarget))
            } else {
                val info = activity.shortcuts.resolvePinned(entry, true)
                // A null from resolvePinned skips both the delay and the event.
                info?.let {
                    // Waits 500 ms before dispatching the added event.
                    delay(500)
                    activity.bus.dispatch(it, activity.eventFactory.shortcutAddedEvent())
                }
            }
        }
        WidgetAction.PIN_REMOVE -> {
            // The removal result is ignored and no event is dispatched.
            activity.shortcuts.resolvePinned(entry, false)
        }
        else -> throw SwitchCaseException(state.action)
    }
}
