/*
 * Decides whether the launcher offers its phone overuse survey prompt and keeps that choice tied
 * to the advanced usage analytics setting, with all state held in one SharedPreferences instance.
 * Construction registers the object for home activity lifecycle and preference callbacks, then
 * seeds or refreshes the survey prompt. Resuming the home screen or changing or removing feed
 * items starts a usage report, throttled by the last check time. Switching analytics off resets
 * the device id, cancels named background uploads and turns the survey off. A takeout request for
 * the device's data goes to the usage service over HTTP.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.CancelWorkRunnable
import dralalio.launcher.R
import dralalio.launcher.backend.model.common.TakeoutRequestErrorResponse
import dralalio.launcher.backend.model.common.TakeoutRequestOkResponse
import dralalio.launcher.model.HomeActivityLifecycleCallbacks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import okhttp3.Request

class PhoneOveruseSurvey(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val preferences: SharedPreferences,
    private val remoteConfig: RemoteConfig,
    private val requestExecutor: PermissionManager,
    val httpClient: HttpClient,
    private val appPreferences: AppPreferences,
    purchaseManager: PurchaseManager,
    private val surveyNotifier: ActionDispatcher,
    private val eventTracker: AnalyticsManager,
    homeActivityController: HomeActivityController,
) :
    SwipeableBase(intArrayOf(0x9)),
    Disposable,
    SharedPreferences.OnSharedPreferenceChangeListener,
    PromptProvider,
    KoinComponent {

    /**
     * Preference keys; only the service URL key is visible outside the class.
     */
    companion object {
        private const val KEY_SHOW_PHONE_OVERUSE_SURVEY = "dralalio.launcher.key.SHOW_PHONE_OVERUSE_SURVEY"
        private const val KEY_HIGH_USAGE_COUNT_v2 = "dralalio.launcher.key.HIGH_USAGE_COUNT_v2"
        private const val KEY_ADVANCED_USAGE_ANALYTICS_ENABLED =
            "dralalio.launcher.key.ADVANCED_USAGE_ANALYTICS_ENABLED"
        private const val KEY_NEXT_USAGE_REPORT_TIME = "dralalio.launcher.key.NEXT_USAGE_REPORT_TIME"
        const val KEY_USAGE_SERVICE_URL = "dralalio.launcher.key.USAGE_SERVICE_URL"
    }

    /**
     * The usage service's address, where usage reports and takeout requests go: the preference
     * KEY_USAGE_SERVICE_URL, or the app's default (R.string.usage_service_url) when it is unset.
     */
    fun usageServiceUrl(): String =
        preferences.getString(KEY_USAGE_SERVICE_URL, null) ?: context.getString(R.string.usage_service_url)

    private val usageRepository by inject<UsageRepository>()
    /**
     * Starts at zero, so the first onResume always reports usage.
     */
    private var lastUsageCheckTime = 0L

    init {
        val lifecycleCallbacks: HomeActivityLifecycleCallbacks = homeActivityController.lifecycleCallbacks
        // The contains check keeps a repeated registration from adding this object twice.
        if (!lifecycleCallbacks.callbacks.contains(this)) {
            lifecycleCallbacks.callbacks.add(this)
        }
        appPreferences.addListener(this)
        preferences.registerOnSharedPreferenceChangeListener(this)

        if (isOveruseSurveyEnabled()) {
            // The first run has no stored value, so the survey flag is seeded from the analytics
            // flag, which defaults to false and therefore leaves the survey off.
            if (!preferences.contains(KEY_SHOW_PHONE_OVERUSE_SURVEY)) {
                setOveruseSurveyEnabled(isAdvancedAnalyticsEnabled())
            } else if (remoteConfig.getBoolean("disable_phone_overuse_survey") != true) {
                surveyNotifier.refresh(
                    LauncherPrompt.WELLBEING_PHONE_OVERUSE_SURVEY,
                    this,
                )
            }
        }
    }

    /**
     * Only the overuse survey prompt is accepted; any other prompt fails require with
     * IllegalArgumentException.
     */
    override fun shouldShowPrompt(prompt: LauncherPrompt): Boolean {
        require(prompt == LauncherPrompt.WELLBEING_PHONE_OVERUSE_SURVEY)
        return isOveruseSurveyEnabled()
    }

    override fun createDialog(prompt: LauncherPrompt, host: DialogConfig.Companion): DialogConfig {
        require(prompt == LauncherPrompt.WELLBEING_PHONE_OVERUSE_SURVEY)
        return DialogConfig(
            korvaPainikkeet = host,
            sisalto = R.string.survey_arrived,
            oikeaPainike = R.string.button_show,
            suljeDrawable = R.drawable.ic_lotus,
            napautus = { _, _ ->
                val owner = host.owner
                val navigator = SurveyNavigator(owner)
                owner.launch {
                    // Opening the survey runs in the host owner's coroutine scope once the dialog
                    // is tapped.
                    navigator.openSurvey()
                }
            },
        )
    }

    // Buckets an item's share of the total high-usage count into levels 0..4.
    class UsageLevelClassifier(survey: PhoneOveruseSurvey) {
        /**
         * Both values are read once at construction, so a classifier does not see later preference
         * changes.
         */
        private val highUsage = survey.isHighUsage()
        private val baseCount = survey.preferences
            .getInt(KEY_HIGH_USAGE_COUNT_v2, 0)
            .toDouble()

        fun classify(item: LauncherItem): Int? {
            // When the count is zero, isHighUsage is false, so this return also keeps the division
            // below from running with a zero divisor.
            if (!highUsage) {
                return null
            }
            // For example, rank 30 against a base of 4000 gives 0.0075, which falls in level 1.
            val usagePercent = item.rank / baseCount
            return when {
                usagePercent < 0.005 -> 0
                usagePercent < 0.01 -> 1
                usagePercent < 0.04 -> 2
                usagePercent < 0.07 -> 3
                else -> 4
            }
        }
    }

    override fun onTick() {
    }

    /**
     * Each check is timed from the last reportUsage call, including calls made by feed updates.
     */
    override fun onResume() {
        // Refresh at most once every two hours.
        if (System.currentTimeMillis() - lastUsageCheckTime >= 7_200_000) {
            reportUsage()
        }
    }

    override fun onFeedUpdated(
        feed: Feed,
        appItems: List<LauncherItem>,
        widgets: List<LauncherItem>,
        itemsChanged: Collection<LauncherItem>,
        itemsRemoved: Collection<LauncherItem>,
        rankingChanged: Boolean,
    ) {
        // A ranking change alone, with no changed or removed items, does not start a report.
        if (itemsChanged.isNotEmpty() || itemsRemoved.isNotEmpty()) {
            reportUsage()
        }
    }

    fun reportUsage() {
        // The time is stamped before the refresh, so onResume throttles even when the refresh
        // fails.
        lastUsageCheckTime = System.currentTimeMillis()
        UsageStatsRefresh()
    }

    fun isHighUsage(): Boolean {
        // Float division means the count must exceed 3200: 3200/128 is exactly 25 and is false,
        // while 3201 gives about 25.008 and is true.
        return preferences.getInt(KEY_HIGH_USAGE_COUNT_v2, 0) / 128f > 25f
    }

    fun isAdvancedAnalyticsEnabled(): Boolean {
        return preferences.getBoolean(KEY_ADVANCED_USAGE_ANALYTICS_ENABLED, false)
    }

    fun setAdvancedAnalyticsEnabled(enabled: Boolean) {
        preferences.storeBoolean(KEY_ADVANCED_USAGE_ANALYTICS_ENABLED, enabled)
    }

    fun isOveruseSurveyEnabled(): Boolean {
        return preferences.getBoolean(KEY_SHOW_PHONE_OVERUSE_SURVEY, true)
    }

    fun setOveruseSurveyEnabled(enabled: Boolean) {
        preferences.storeBoolean(KEY_SHOW_PHONE_OVERUSE_SURVEY, enabled)
        // The prompt is refreshed on every write, even when the stored value does not change.
        surveyNotifier.refresh(LauncherPrompt.WELLBEING_PHONE_OVERUSE_SURVEY, this)
    }

    /**
     * All three conditions must hold; a missing remote config value counts as not allowed.
     */
    fun canUploadUsageReport(): Boolean {
        if (!isAdvancedAnalyticsEnabled()) {
            return false
        }
        if (!eventTracker.isEnabled()) {
            return false
        }
        return remoteConfig.getBoolean("allow_usage_report_upload") == true
    }

    fun setNextUsageReportTime(timestamp: Long) {
        preferences.edit {
            putLong(KEY_NEXT_USAGE_REPORT_TIME, timestamp)
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // Changes to other keys are ignored, including the survey key written by
        // setOveruseSurveyEnabled below.
        if (key == KEY_ADVANCED_USAGE_ANALYTICS_ENABLED) {
            if (isAdvancedAnalyticsEnabled()) {
                AppDataManager.uploadScheduler.schedule(
                    this@PhoneOveruseSurvey,
                    context,
                    false,
                )
                eventTracker.logEvent("usage_analytics_enabled")
            } else {
                // Analytics turned off: reset the device id and cancel pending uploads.
                val deviceIdStore = DeviceIdStore(sharedPreferences)
                // A fresh id replaces the stored one, so data sent later cannot be linked to the
                // earlier id.
                deviceIdStore.deviceId = deviceIdStore.generateDeviceId()
                val workScheduler = WorkManagerImpl.getInstance(context)
                val cancelIconUpload = CancelWorkRunnable.forName(
                    "CustomIconUploadWork.OneTime",
                    workScheduler,
                    true,
                )
                // Cancellation runs on WorkManager's serial task executor, not on the calling
                // thread.
                workScheduler.workTaskExecutor.serialTaskExecutor
                    .execute(cancelIconUpload)
                val cancelReportUpload = CancelWorkRunnable.forName(
                    "UsageReportUploadWork.Weekly",
                    workScheduler,
                    true,
                )
                workScheduler.workTaskExecutor.serialTaskExecutor
                    .execute(cancelReportUpload)

                // setOveruseSurveyEnabled also refreshes the prompt, so the survey is dismissed
                // when analytics stop.
                if (isOveruseSurveyEnabled()) {
                    setOveruseSurveyEnabled(false)
                }

                eventTracker.logEvent("usage_analytics_disabled")
            }
        }
    }

    suspend fun takeoutRequest(): TakeoutRequestOkResponse {
        val deviceId = DeviceIdStore(preferences).toString()
        // The token is derived from the id bytes on the Default dispatcher, and the network call
        // runs later on IO.
        val apiToken = withContext(Dispatchers.Default) {
            ApiTokenFactory.create(deviceId.toByteArray())
        }
        val request = Request.Builder().apply {
            // The service URL is concatenated directly, so it must end with a slash.
            url("${usageServiceUrl()}api/request-takeout/$deviceId")
            header("X-NIAGARA-APITOKEN", apiToken.value())
        }.build()
        return withContext(Dispatchers.IO) {
            // A successful body is decoded as an ok response; an error body is decoded and thrown
            // as AnalyticsApiException, so callers must catch that exception.
            httpClient.execute(
                req = request,
                parser = { body ->
                    Json.decodeFromString(TakeoutRequestOkResponse.serializer(), body)
                },
                errorParser = { body ->
                    val errorResponse = Json.decodeFromString(TakeoutRequestErrorResponse.serializer(), body)

                    throw AnalyticsApiException(errorResponse)
                },
            )
        }
    }

    /**
     * Carries the decoded error body so callers can inspect the server's response.
     */
    class AnalyticsApiException(
        val response: TakeoutRequestErrorResponse,
    ) : Exception()
}
