/*
 * Runs on the IO dispatcher. It returns success without sending anything when the stored
 * next-report time is still ahead or canUploadUsageReport is false. Otherwise it sums the launch
 * log of the last seven days per app into a JSON report, posts it with an API token made from the
 * device id, and records the upload time. Only a ServerConnectionException turns into retry or
 * failure, so a run that was skipped still counts as successful work.
 */
package dralalio.launcher.usage

import android.content.Context
import android.content.SharedPreferences
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.launcher.ApiTokenFactory
import app.launcher.DeviceIdStore
import app.launcher.HttpClient
import app.launcher.PhoneOveruseSurvey
import app.launcher.setLastUploadTime
import dralalio.launcher.savesystem.Database
import dralalio.launcher.util.ServerConnectionException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Sends the usage report of the last seven days (opens and time per app of the launch log) to the
 * usage service, under the random device id, when the user opted in to the usage analytics
 * (PhoneOveruseSurvey.canUploadUsageReport) and the report is due. Scheduled weekly
 * (UsageReportUploadWork.Weekly); retried with backoff when the service can't be reached.
 */
class UsageReportUploadWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val survey = get<PhoneOveruseSurvey>()
        val prefs = get<SharedPreferences>()
        val now = System.currentTimeMillis()
        // A missing preference reads as 0, so on timing alone the first run is always due.
        if (now < prefs.getLong("dralalio.launcher.key.NEXT_USAGE_REPORT_TIME", 0L) || !survey.canUploadUsageReport()) {
            return@withContext Result.success()
        }
        // Example: start is now minus 604,800,000 ms, and the same start and now bound both the
        // query and the report.
        val start = now - TimeUnit.DAYS.toMillis(7)
        val apps = get<Database>().usageDao().getUsageSummariesInRange(start, now).map {
            JsonObject(mapOf("app" to JsonPrimitive(it.app), "count" to JsonPrimitive(it.count), "time" to JsonPrimitive(it.time)))
        }
        val report = JsonObject(mapOf("from" to JsonPrimitive(start), "to" to JsonPrimitive(now), "apps" to JsonArray(apps)))
        val deviceId = DeviceIdStore(prefs).toString()
        val request = Request.Builder()
            .url("${survey.usageServiceUrl()}api/usage-report/$deviceId")
            .header("X-NIAGARA-APITOKEN", ApiTokenFactory.create(deviceId.toByteArray()).value())
            .post(report.toString().toRequestBody("application/json".toMediaType()))
            .build()
        try {
            // No value is taken from the response. Only a thrown ServerConnectionException keeps
            // the upload time from being recorded.
            get<HttpClient>().execute(request, parser = { }, errorParser = { null })
            survey.setLastUploadTime(now)
            Result.success()
        } catch (e: ServerConnectionException) {
            // Whether to retry is left to the exception's retryable flag.
            if (e.retryable) Result.retry() else Result.failure()
        }
    }
}
