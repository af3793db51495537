/*
 * After one second, sets an alarm that relaunches HomeActivity about 100 ms later, then kills the
 * process. Without an AlarmManager it shows an error toast instead.
 */
package app.launcher

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import androidx.core.content.getSystemService
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.delay
import kotlin.system.exitProcess

private suspend fun WeatherTaskOwner.restartAppTask() {
    delay(1000)
    val context = activity.applicationContext
    val alarmManager = context.getSystemService<AlarmManager>()
    if (alarmManager != null) {
        // Schedule a relaunch of the home screen shortly after the process is killed
        val intent = Intent(context, HomeActivity::class.java)
        // CANCEL_CURRENT replaces any earlier pending intent with request code 15476.
        // FLAG_IMMUTABLE is added only when FeatureFlags.isAtLeastS holds.
        val flags = PendingIntent.FLAG_CANCEL_CURRENT or
                (if (FeatureFlags.isAtLeastS) PendingIntent.FLAG_IMMUTABLE else 0)
        val pendingIntent = PendingIntent.getActivity(context, 15476, intent, flags)
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
        // Runs only after the alarm is set, so the relaunch is already scheduled when the process
        // exits.
        exitProcess(0)
    } else {
        context.showToast(R.string.error_unknown, context, 0)
    }
}
