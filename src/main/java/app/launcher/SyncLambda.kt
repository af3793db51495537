/*
 * Shows a non-cancelable survey dialog with one row per app that queryUsage returns for the last
 * seven days. Each row gives the app's open count and hours of use, and tapping a row opens it
 * through Callback; confirm and decline go to ItemsCallback and DeclineCallback.
 */
package app.launcher

import dralalio.launcher.R
import java.util.Calendar
import kotlin.jvm.internal.Ref

suspend fun SyncLambda(usageRepository: SyncContext) {
    // Usage of the last seven days
    val climate = Calendar.getInstance()
    // end is read before the calendar moves back, so a call at noon gives a window from noon seven
    // days earlier up to now.
    val end = climate.timeInMillis
    climate.add(Calendar.DAY_OF_YEAR, -7)
    val start = climate.timeInMillis

    val topApps = usageRepository.queryUsage(
        true,
        5,
        start, end
    )
    val context = usageRepository.context

    usageRepository.dialogs.show {
        cancelable = false
        setTitle(R.string.survey_app_overuse_title)
        setMessage(R.string.survey_app_overuse_message)

        for (app in topApps) {
            val iconInfo = app.itemInfo
            val openCount = app.openCount
            val usageMillis = app.usageMillis

            val openCountText =
                    context.getString(R.string.dialog_top_apps_open_count, openCount)
            val resources = context.resources
            // The same whole-number hours value picks the plural form and fills its placeholder.
            val hours = UsageFormat.toHours(usageMillis).toInt()
            val durationText = resources.getString(
                R.string.approximated_number,
                resources.getQuantityString(R.plurals.duration_hours_shortest, hours, hours)
            )
            addAppItem(iconInfo, title = iconInfo.name,
                    subtitle = context.getString(
                        R.string.survey_app_overuse_app_info_text,
                        openCountText, durationText
                    ),
                    onClick = Callback(iconInfo, null))
        }

        // One flag object is handed to both SelectionCallback and ItemsCallback, so the selection
        // and the confirm button share its state.
        val response = Ref.BooleanRef()
        selectionCallback = SelectionCallback(
            response, topApps, usageRepository
        )

        cancelable = false
        autoDismiss = false
        setConfirmButton(R.string.button_confirm_selection,
                onClick = ItemsCallback(response))
        setNegativeButton(R.string.survey_answer_decline, onClick = DeclineCallback(usageRepository))
        setSubtitle(this.context.getText(R.string.survey_part_of_wellbeing_initiative), true)
    }
}
