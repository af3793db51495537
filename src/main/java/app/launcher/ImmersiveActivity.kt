/*
 * Two calls for each event: isFeatureEnabled says whether the action is offered, and
 * buildArrivalAction makes that action for a host.
 */
package app.launcher

/**
 * A provider of the action the home screen shows for an [Event]: it tells whether the action is
 * offered now and builds it for the host that shows it.
 */
interface ImmersiveActivity {
    fun buildArrivalAction(event: Event, host: Action.Host): Action

    fun isFeatureEnabled(event: Event): Boolean
}
