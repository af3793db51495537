/*
 * Opens the batched-notifications activity from a suspending caller on the main thread, taking the
 * context of the batcher passed to show rather than the one held in the field.
 */
package app.launcher

import android.content.Intent
import dralalio.launcher.notification.batching.BatchedNotificationsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Opens the arrived batch of held notifications from the home screen's banner. */
class BatchScope(@JvmField val batcher: NotificationBatcher) {

    suspend fun show(batcher: NotificationBatcher) {
        withContext(Dispatchers.Main) {
            val context = batcher.context
            // NEW_TASK lets a context that is not an activity start it.
            context.startActivity(
                Intent(context, BatchedNotificationsActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}
