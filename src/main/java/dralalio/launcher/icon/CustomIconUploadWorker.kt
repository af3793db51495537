package dralalio.launcher.icon

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.launcher.ActionSink
import dralalio.launcher.backend.CustomIconService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Sends the custom icons the user picked (the CustomIcon table) to the custom icon service.
 * Enqueued by IconPackManager eight hours after an icon change; retried with backoff when the
 * service can't be reached.
 */
class CustomIconUploadWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            for (entry in get<ActionSink>().items) {
                CustomIconService.upload(
                    CustomIconService.Upload(entry.appKey.id, entry.appKey.type, entry.senderId, entry.version)
                )
            }
            Result.success()
        } catch (e: RuntimeException) {
            Result.retry()
        }
    }
}
