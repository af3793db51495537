package app.launcher

/**
 * Events the home activity acts on, sent through HomeActivityController.recreateRequests.
 */
sealed class HomeEvent {
    /** Restart the whole home activity (a new task), not only recreate it. */
    object CompleteRestart : HomeEvent()
}

/** Commands for the home activity under the name HomeActivityController uses. */
typealias HomeCommand = LauncherAction
