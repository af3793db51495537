/*
 * Checks and requests Android runtime permissions and usage-stats access for the launcher.
 * requestPermission returns at once when the permission is already held. Otherwise it stores a
 * request lambda in the home activity controller's cache holder, registers a callback in listeners
 * that resumes the suspended call, and waits up to ten seconds. checkAndRequestPermission builds
 * on it: after a permanent denial it shows either a rationale dialog, whose positive button
 * retries with no rationale, or the app's settings screen. The dialog comes from a DialogLauncher
 * injected lazily through Koin.
 */
package app.launcher

import android.Manifest
import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import dralalio.launcher.R
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import androidx.core.content.ContextCompat

class PermissionManager(
    private val context: Context,
    private val homeActivityController: HomeActivityController
) : KoinComponent {
    /**
     * Resolved through Koin only on first use, which happens in showPermissionDialog.
     */
    private val settingsLazy: Lazy<DialogLauncher> = inject()

    /**
     * Copy-on-write, so iteration sees a snapshot and entries can be added or removed during
     * delivery.
     */
    @JvmField val listeners = CopyOnWriteArrayList<PermissionResultListener>()

    val locationPermission = Manifest.permission.ACCESS_COARSE_LOCATION

    fun hasReadCalendarPermission() = hasPermission(Manifest.permission.READ_CALENDAR)

    @Suppress("DEPRECATION")
    fun hasUsageStatsAccess(): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // unsafeCheckOpNoThrow is used from Q on, and the older checkOpNoThrow below it, which is
        // why the deprecation warning is suppressed.
        val mode = if (SdkLevel.isAtLeastQ) {
            appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        } else {
            appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        }
        // Any mode other than MODE_ALLOWED, MODE_DEFAULT included, counts as no access.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /** [hasPermission] under the name the weather's location check uses. */
    fun checkPermission(permission: String): Boolean = hasPermission(permission)

    fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The negative button only dismisses, and the positive button runs onClickListener.
     */
    fun showPermissionDialog(message: Int, onClickListener: suspend () -> Boolean) {
        settingsLazy.value.showDialog(false) {
            setTitleRes(R.string.dialog_permission_required_title)
            setMessageRes(message)
            setPositiveButtonRes(R.string.button_grant_permission, onClickListener = { onClickListener() })
            setNegativeButtonRes(R.string.button_cancel) {}
        }
    }

    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", "com.example.home", null))
        intent.prepareLaunch()
        intent.sourceBounds = null
        // Default options are used when createOptions yields null.
        val options = ActivityLaunchOptions.createOptions(null)
            ?: ActivityLaunchOptions.createDefaultOptions(context)
        // A failed launch is reported to the user with a toast or error instead of being thrown to
        // the caller.
        try {
            context.startActivity(intent, options)
        } catch (e: ActivityNotFoundException) {
            context.showToast(R.string.error_app_not_available, context, 0)
        } catch (e: Exception) {
            context.showError(R.string.error_unknown, context, 0, e, null)
        }
    }

    suspend fun requestPermission(permission: String): PermissionResult {
        if (hasPermission(permission)) {
            return PermissionResult.GRANTED
        }

        // On timeout, withTimeoutOrNull cancels the inner coroutine, which fires the
        // invokeOnCancellation handler below, and then yields null.
        val deferredResult = withTimeoutOrNull(10_000L) {
            suspendCancellableCoroutine<PermissionResult> { continuation ->
                // The home activity runs this request once it picks up the event
                homeActivityController.cacheHolder.pending.set(true)
                homeActivityController.cacheHolder.value = { activityRef ->
                    val listener = PermissionResultCallback(this@PermissionManager, permission, continuation)
                    if (!listeners.contains(listener)) {
                        listeners.add(listener)
                    }
                    continuation.invokeOnCancellation { listeners.remove(listener) }
                    val activity = activityRef.get()
                    if (activity != null) {
                        ActivityCompat.requestPermissions(activity, arrayOf(permission), 5406)
                    }
                }
            }
        }
        // No answer within the timeout counts as a one-time denial
        return deferredResult ?: PermissionResult.DENIED_ONCE
    }

    suspend fun checkAndRequestPermission(permission: String, @StringRes rationale: Int?): Boolean {
        return when (requestPermission(permission)) {
            PermissionResult.GRANTED -> true
            PermissionResult.DENIED_ONCE -> false
            // Example: with a rationale, the dialog appears, and tapping grant calls this again
            // with a null rationale. A second permanent denial then opens app settings instead of
            // looping through the dialog.
            PermissionResult.DENIED_FOREVER -> {
                if (rationale == null) {
                    openAppSettings()
                } else {
                    showPermissionDialog(rationale) { checkAndRequestPermission(permission, null) }
                }
                // Returns false at once and does not wait for the dialog or the settings screen.
                false
            }
        }
    }

    companion object
}
