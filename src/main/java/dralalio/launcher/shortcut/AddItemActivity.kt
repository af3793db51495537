/*
 * Turns a pin-shortcut request intent into a background job and closes at once. The request is
 * read from the launching intent through LauncherApps. The job runs in the shortcuts controller's
 * coroutine scope, so it keeps running after finish ends this activity.
 */
package dralalio.launcher.shortcut

import android.app.Activity
import android.content.pm.LauncherApps
import android.os.Bundle
import app.launcher.PinRequestJob
import app.launcher.ShortcutsController
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * Receives the pin requests of other apps (ShortcutManager.requestPinShortcut: the system asks the
 * default home app to confirm). The request is handed to the shortcuts controller, which accepts
 * it and places the shortcut; the activity itself shows nothing.
 */
class AddItemActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val launcherApps = getSystemService(LauncherApps::class.java)
        val request = launcherApps?.getPinItemRequest(intent)
        // An intent that carries no pin request, or a missing LauncherApps service, starts no job.
        if (request != null) {
            val controller = KoinJavaComponent.get<ShortcutsController>(ShortcutsController::class.java)
            controller.scope.launch { PinRequestJob(controller, request)() }
        }
        finish()
    }
}
