/*
 * Suspends while collecting the controller's events, passing each to a HomeEventCollector for this
 * activity.
 */
package app.launcher

import dralalio.launcher.ui.HomeActivity

suspend fun HomeActivity.HomeActivityContinuation() {
    settings.activityController.events.collect(HomeEventCollector<HomeEvent>(this))
}
