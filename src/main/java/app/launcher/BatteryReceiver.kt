/*
 * Tracks the battery level and charging state from ACTION_BATTERY_CHANGED broadcasts and passes
 * them to a GlanceController. Each broadcast becomes a BatteryStatus, which is written to a state
 * flow only when it differs from the current one. A coroutine started in init debounces that flow
 * by 400 ms, stores the result in latestStatus and then calls host.refreshBattery(). The
 * registered flag keeps start and stop from registering or unregistering the receiver twice.
 */
package app.launcher

import android.content.BroadcastReceiver
import android.content.Context
import android.os.BatteryManager
import dralalio.launcher.model.HomeActivityLifecycleCallbacks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.math.roundToInt

class BatteryReceiver(
    private val host: GlanceController,
) : BroadcastReceiver(), Disposable, KoinComponent {
    data class BatteryStatus(
        val percentage: String,
        val isCharging: Boolean,
    )

    @JvmField val context = get<Context>()
    /**
     * The new Job is a child of the injected scope's Job, so cancelling that scope also ends the
     * collector launched in init.
     */
    @JvmField val scope = get<CoroutineScope>().let { CoroutineScope(it.coroutineContext + Job(it.coroutineContext[Job])) }
    @JvmField val lifecycleCallbacks: HomeActivityLifecycleCallbacks = get<HomeActivityController>().lifecycleCallbacks
    /**
     * The flow starts with an empty status, which the collector also receives if no broadcast
     * replaces it within 400 ms.
     */
    private val batteryState: MutableStateFlow<BatteryStatus> = MutableStateFlow(BatteryStatus("", false))
    private val batteryFilter = android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED)
    @JvmField var registered = false
    @JvmField var latestStatus: BatteryStatus? = null

    init {
        if (!registered) {
            context.registerReceiver(this, batteryFilter)
            registered = true
        }

        if (!lifecycleCallbacks.receivers.contains(this)) {
            lifecycleCallbacks.receivers.add(this)
        }

        scope.launch {
            batteryState
                .debounce(400)
                .collect {
                    latestStatus = it
                    host.refreshBattery()
                }
        }
    }

    override fun stop() {
        if (registered) {
            context.unregisterReceiver(this)
            registered = false
        }
    }

    override fun start() {
        if (!registered) {
            context.registerReceiver(this, batteryFilter)
            registered = true
        }
    }

    override fun onReceive(context: Context, intent: android.content.Intent) {
        val currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // Level 57 on a scale of 200 gives 28.5, which rounds to 29, shown as "29%".
        val percentage = (100f * currentLevel / scale).roundToInt()
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)

        // A full battery also counts as charging.
        val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
            status == BatteryManager.BATTERY_STATUS_FULL

        val update = BatteryStatus("$percentage%", isCharging)
        if (batteryState.value != update) {
            batteryState.value = update
        }
    }
}
