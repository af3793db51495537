/*
 * Builds app-usage statistics for the home screen and shows them in a yearly usage dialog. Its
 * collaborators all come from the HomeScreen passed in. loadYearlyUsage works out the year's time
 * bounds, reads launch totals off the main thread, and calls queryUsage for the five top apps. It
 * then opens a dialog whose adapter and button actions all receive this context.
 */
package app.launcher

import android.content.Context
import dralalio.launcher.R
import java.util.Calendar
import kotlin.Triple
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SyncContext(@JvmField val component: HomeScreen) {
    val database = component.database
    val usageDao = database.usageDao()
    val timeHelper = database.timeHelper()
    val activity = component.activity
    @JvmField val context = component.context
    val usageCounter = component.usageCounter
    @JvmField val scheduler = component.activityController
    val preferences = component.preferences
    /** Shows the survey sheets (the phone-overuse survey reads it as a field). */
    @JvmField val surveyPresenter = SurveyPresenter(component)

    companion object

    data class TopAppInfo(
        val itemInfo: LauncherItem,
        val openCount: Int,
        val estimatedDuration: Duration
    ) {
        /**
         * The summed open count becomes openCount, and the summed milliseconds become
         * estimatedDuration.
         */
        constructor(item: LauncherItem, usage: UsageWeight) : this(
            item,
            usage.weight,
            usage.duration.toDuration(DurationUnit.MILLISECONDS)
        )
    }

    suspend fun queryUsage(
        isFilterToLauncher: Boolean,
        limit: Int,
        startTime: Long,
        endTime: Long
    ) = withContext(Dispatchers.IO) {
        // The range can hold several summary rows for one app, and the loop below merges them.
        val summaries = usageDao.getUsageSummariesInRange(start=startTime, end=endTime)

        val weights = hashMapOf<String, UsageWeight>()
        for (summary in summaries) {
            // The first row seen for an app creates a zeroed record, so later rows for that app
            // add to the same totals.
            val usageInfo = weights.getOrPut(summary.app) { UsageWeight(0L, 0) }
            usageInfo.weight += summary.count
            usageInfo.duration += summary.time
        }

        // Apps with no opens, and apps that searchApp cannot resolve, are dropped. The rest are
        // ranked by UsageWeight order, largest first.
        val topList = weights.mapNotNull { (app, usage) ->
            if(usage.weight < 1) null else activity.container.searchApp(app)?.let {
                it to usage
            }
        }.sortedByDescending { it.second }.map { (item, usage) -> TopAppInfo(item, usage) }

        if(isFilterToLauncher) {
            // This branch filters out launchers and cuts the result to limit; limit also
            // sizes the list's initial capacity.
            topList.filterTo(ArrayList(limit)) {
                // Only items that CommonUtils does not report as launchers are kept.
                !CommonUtils.isLauncher(context, it.itemInfo)
            }.take(limit)
        } else {
            // When the list is longer than limit, subList returns a view over its first limit
            // entries.
            if(topList.size <= limit) topList else topList.subList(0, limit)
        }
    }

    fun loadYearlyUsage(year: Int) = component.launch {
        // From the first day of the year up to one second before the next year starts
        val (startOfYearTime, endOfYearTime) = Calendar.getInstance().run {
            set(Calendar.YEAR, year)
            set(Calendar.DAY_OF_YEAR, 1)
            clearTime()
            val begin = timeInMillis
            add(Calendar.YEAR, 1)
            // The end bound is the last second of the requested year, so next year's first instant
            // is excluded.
            add(Calendar.SECOND, -1)
            Pair(begin, timeInMillis)
        }

        val (total, firstAt, lastAt) = withContext(Dispatchers.IO) {
            val count = usageDao.countLaunches(start=startOfYearTime, end=endOfYearTime)
            // The total adds the launch count to the timeHelper usage time for the same range.
            val estimated = count + timeHelper.usageTime(start=startOfYearTime, end=endOfYearTime)
            Triple(estimated, usageDao.firstLaunch(startOfYearTime, endOfYearTime), usageDao.lastLaunch(startOfYearTime, endOfYearTime))
        }

        // If no launch was recorded in the year, the year's own bounds are used instead.
        val firstYear = firstAt?.timestamp ?: startOfYearTime
        val lastYear = lastAt?.timestamp ?: endOfYearTime
        val pagedApps = queryUsage(false, 5, startOfYearTime, endOfYearTime)

        activity.showDialogActivity {
            titleRes = R.string.dialog_usage_title
            contentView = R.layout.usage_dialog to UsageDialogAdapter(this@SyncContext, lastYear, firstYear, year, total)

            // The positive action and the cancel listener share one DialogState.
            val dialogState = DialogState()
            positiveButtonRes(R.string.dialog_usage_button_top_apps, pendingAction=ProStateUpdateContinuation(this@SyncContext, year, pagedApps, dialogState))
            negativeButtonRes(R.string.button_cancel, pendingActionListener=CancelClickListener(dialogState))
        }
    }

    class UsageWeight(
        var duration: Long,
        var weight: Int
    ): Comparable<UsageWeight> {
        override fun compareTo(other: UsageWeight): Int {
            // Ranking uses duration times opens. For example, 3 opens totalling 1000 ms (3000)
            // outrank 1 open of 2000 ms (2000).
            return (duration * weight).compareTo(other.duration * other.weight)
        }
    }
}
