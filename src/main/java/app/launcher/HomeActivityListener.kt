/*
 * Maps the Disposable start and stop calls onto onStarted and onStopped, both no-ops by default,
 * so implementers override only the ones they need.
 */
package app.launcher

/**
 * Follows the home activity: registered with HomeActivityController.lifecycleCallbacks, it is told
 * when the home screen starts and stops.
 */
interface HomeActivityListener : Disposable {
    fun onStarted() {}

    fun onStopped() {}

    override fun start() = onStarted()

    override fun stop() = onStopped()
}
