package app.launcher

/**
 * Waits until [delayer] is ready, then hands it to the lazily created launcher.
 */
suspend fun delayedSetup(delayer: Delayer, lazyController: NotificationBatcher) {
    // Suspends until ready, so the settings lazy is never touched before that.
    delayer.awaitReady()

    val settings = lazyController.settingsLazy.value

    settings.launch(delayer)
}
