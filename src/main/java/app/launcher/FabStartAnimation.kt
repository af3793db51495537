/*
 * Suspends the caller until the host's state reports it has settled.
 */
package app.launcher

class FabStartAnimation(
    private val host: NotificationDotsController
) {
    suspend operator fun invoke() {
        host.state.awaitSettled()
    }
}
