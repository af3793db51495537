/*
 * Runs SendDataAction, built from the connectivity monitor, context and repository, as the
 * coroutine block on the IO dispatcher and returns its result.
 */
package app.launcher

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AnalyticsRequestLauncher(
    private val repository: AnalyticsRepository,
    private val connectivity: ConnectivityMonitor
) {
    suspend fun invokeRequest(
            context: Context) =
        withContext(Dispatchers.IO, SendDataAction(connectivity, context, repository))
}
