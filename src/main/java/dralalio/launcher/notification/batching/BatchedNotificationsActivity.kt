/*
 * Shows a notification batch screen. On creation it gets the batcher from the NotificationListener
 * instance, waits in the lifecycle scope for a batch, and then hands the waiter to the settings
 * controller as a NOTIFICATION_BATCH dialog. When the activity is destroyed, the controller closes
 * whatever it shows for this host.
 */
package dralalio.launcher.notification.batching

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.launcher.BatchWaiter
import app.launcher.ScreenMode
import dralalio.launcher.R
import dralalio.launcher.notification.NotificationListener
import kotlinx.coroutines.launch

class BatchedNotificationsActivity : dralalio.launcher.ui.ImmersiveActivity() {
    @JvmField
    var rootView: ViewGroup? = null
    override fun getContainer(): ViewGroup? {
        return rootView
    }

    override fun getAnimators(): ScreenMode {
        return ScreenMode.NOTIFICATION_BATCH
    }

    override fun getExtraUiFlags(): Int {
        return 512
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(getSettings().wallpaper.theme)
        setContentView(R.layout.empty_activity)
        rootView = findViewById(R.id.root_view)
        val notificationListener = NotificationListener.getInstance()
        // With no listener instance or no batcher, the activity finishes and returns from onCreate
        // before any waiter exists.
        val notificationBatcher = notificationListener?.batcher ?: run {
            finish()
            return
        }
        // The isFinishing check stops finish from being called twice.
        val onFinished = { if (!isFinishing) finish() }
        val batchWaiter = BatchWaiter(notificationBatcher, onFinished)
        lifecycleScope.launch {
            batchWaiter.awaitBatch()
            val summaryConfig = getSettings().controller
            summaryConfig.setDialog(batchWaiter, ScreenMode.NOTIFICATION_BATCH)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        getSettings().controller.closeForHost(this, true)
    }
}
