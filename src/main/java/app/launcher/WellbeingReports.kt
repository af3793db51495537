/*
 * Supporting code for usage reports. A background count of the last week's launches is stored in
 * preferences, and a random device id is kept in preferences and made on first use. A SHA-256
 * token is derived from that id, and the weekly upload is scheduled through WorkManager. The
 * pieces reach the preferences, the database and the app scope through Koin; AppDataManager holds
 * the one scheduler.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.core.content.edit
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import dralalio.launcher.savesystem.Database
import dralalio.launcher.usage.UsageReportUploadWorker
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/*
 * The usage analytics of the wellbeing initiative (PhoneOveruseSurvey): the count that decides
 * whether the phone is used heavily, the device id reports are sent under and the weekly upload.
 */

/** Stores a flag in the preferences. */
fun SharedPreferences.storeBoolean(key: String, value: Boolean) {
    // The write is an apply, so the call returns before the value reaches disk.
    edit { putBoolean(key, value) }
}

/**
 * Counts the opens of the last seven days in the launch log and stores the count as
 * HIGH_USAGE_COUNT_v2, which PhoneOveruseSurvey compares and classifies against. Starts at once,
 * in the background.
 */
class UsageStatsRefresh {
    init {
        val prefs = KoinJavaComponent.get<SharedPreferences>(SharedPreferences::class.java)
        val database = KoinJavaComponent.get<Database>(Database::class.java)
        // The query runs on the IO dispatcher of the app scope from Koin, so construction returns
        // at once and the stored count changes only when the query ends. With end = T, the window
        // starts at T − 604,800,000 ms.
        KoinJavaComponent.get<CoroutineScope>(CoroutineScope::class.java).launch(Dispatchers.IO) {
            val end = System.currentTimeMillis()
            val count = database.usageDao().countLaunches(end - TimeUnit.DAYS.toMillis(7), end)
            prefs.edit { putInt("dralalio.launcher.key.HIGH_USAGE_COUNT_v2", count) }
        }
    }
}

/**
 * The random id usage reports are sent under; not linked to the device. Turning the analytics off
 * gives a new one.
 */
class DeviceIdStore(private val preferences: SharedPreferences) {
    /**
     * Setting null removes the key, so the next toString makes a new id.
     */
    var deviceId: String?
        get() = preferences.getString(KEY_DEVICE_ID, null)
        set(value) = preferences.edit { putString(KEY_DEVICE_ID, value) }

    /**
     * Each call gives a fresh UUID and stores nothing; only toString keeps the id.
     */
    fun generateDeviceId(): String = UUID.randomUUID().toString()

    /** The id, made and stored on first use. */
    override fun toString(): String = deviceId ?: generateDeviceId().also { deviceId = it }

    companion object {
        private const val KEY_DEVICE_ID = "dralalio.launcher.key.USAGE_DEVICE_ID"
    }
}

/** The token of the usage service's requests: the SHA-256 digest of the device id, base64url. */
object ApiTokenFactory {
    class ApiToken(private val token: String) {
        fun value(): String = token
    }

    @JvmStatic
    fun create(deviceId: ByteArray): ApiToken {
        // The same id bytes always give the same token, and the id can't be read back from it. The
        // 32 digest bytes encode to 43 characters without padding.
        val digest = MessageDigest.getInstance("SHA-256").digest(deviceId)
        return ApiToken(Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING))
    }
}

/** Schedules the weekly upload of the usage report (UsageReportUploadWork.Weekly). */
class UsageReportScheduler {
    /** replace schedules the upload anew; otherwise an already scheduled upload is kept. */
    fun schedule(@Suppress("UNUSED_PARAMETER") survey: PhoneOveruseSurvey, context: Context, replace: Boolean) {
        // The work repeats every seven days and runs only while a network is connected.
        val request = PeriodicWorkRequest.Builder(UsageReportUploadWorker::class.java, 7, TimeUnit.DAYS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // The unique name keeps a single weekly upload. UPDATE swaps the request of the existing
        // schedule, while KEEP leaves an existing one untouched.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            WEEKLY_WORK,
            if (replace) ExistingPeriodicWorkPolicy.UPDATE else ExistingPeriodicWorkPolicy.KEEP,
            request,
        )
    }

    companion object {
        const val WEEKLY_WORK = "UsageReportUploadWork.Weekly"
    }
}

object AppDataManager {
    /**
     * One scheduler is shared by every caller.
     */
    @JvmField val uploadScheduler = UsageReportScheduler()
}
