package dralalio.launcher.lock_screen

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import java.lang.ref.WeakReference

/**
 * Accessibility service whose only use is the lock action (performGlobalAction with
 * GLOBAL_ACTION_LOCK_SCREEN); it reads no events. [instance] is set while the system keeps it
 * connected.
 */
class LockScreenService : AccessibilityService() {

    override fun onServiceConnected() {
        super.onServiceConnected()
        instance = WeakReference(this)
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}

    override fun onDestroy() {
        if (instance?.get() === this) instance = null
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        var instance: WeakReference<LockScreenService>? = null
            private set
    }
}
