/*
 * Locks the device from the launcher in one of two ways: through the accessibility service's
 * global lock action when SdkLevel.isAtLeastP holds, or by sending the power key through a root
 * shell. Two cached flags, lock action enabled and use workaround, are read from preferences at
 * construction. The listener registered in init keeps them current, and lockScreen reads them to
 * pick a path. When neither path can run, the user sees a setup, root-access or broken-service
 * dialog through the dialog host instead.
 */
package app.launcher

import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import androidx.core.content.edit
import com.topjohnwu.superuser.Shell
import com.topjohnwu.superuser.internal.PendingJob
import dralalio.launcher.R
import dralalio.launcher.lock_screen.LockScreenService
import dralalio.launcher.savesystem.Database
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LockScreenManager(
    private val scope: CoroutineScope,
    private val context: Context,
    private val preferences: SharedPreferences,
    private val database: Database,
    private val featureFlags: PurchaseManager,
    private val launcherMode: MainPager,
    private val messageHost: DialogLauncher
) : SharedPreferences.OnSharedPreferenceChangeListener,
    LockScreenController {

    override val lockScreenApiSupported = supportsLockScreenApi
    /**
     * Cached copy of the preference, so lockScreen avoids a preferences read on every call;
     * onSharedPreferenceChanged refreshes it.
     */
    private var lockScreenActionEnabled = isLockScreenActionEnabled()
    private var useLockScreenWorkaround = preferences.getBoolean("dralalio.launcher.key.USE_LOCK_SCREEN_WORKAROUND", false)

    init {
        // Without this registration, edits made by the setup dialog or toggleWorkaround would not
        // reach the two cached flags.
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * If the lock API exists, the workaround is forced off. Without the API, an enabled lock
     * action forces it on. Only when neither applies does it query the database. Every branch
     * changes just the in-memory flag, never the stored preference.
     */
    override suspend fun refreshWorkaround() {
        if (supportsLockScreenApi) {
            if (useLockScreenWorkaround)
                useLockScreenWorkaround = false
            return
        } else if (lockScreenActionEnabled) {
            if (!useLockScreenWorkaround)
                useLockScreenWorkaround = true
            return
        }

        // Known root-related apps
        val rootApps = listOf(
            "com.topjohnwu.magisk",
            "eu.chainfire.supersu",
            "com.keramidas.TitaniumBackup",
            "me.twrp.twrpapp",
            "dev.ukanth.ufirewall",
            "com.oasisfeng.greenify",
            "org.adaway"
        )
        // The workaround is switched on when at least one of the listed packages is installed;
        // zero matches leave it off.
        useLockScreenWorkaround = withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher. For example, if only "org.adaway" is among the stored
            // keys, countKeys returns 1 and the flag becomes true.
            database.appDao.countKeys(rootApps) > 0
        }
    }

    override fun showSetupDialog() {
        messageHost.showDialog(false) {
            setTitleRes(R.string.pref_lock_screen_implementation)
            setContentView(R.layout.dialog_content_enable_setting, EnableSettingViewBinder)
            setMessage(this.context.buildMessage(R.string.concatenation_double_newline,
                R.string.accessibility_service_disabled_v2,
                R.string.accessibility_service_summary_v2), false)
            // Sets only the in-memory flag; nothing is written to preferences, so a later
            // preference change can overwrite it.
            setPositiveButtonRes(R.string.button_i_understand) { _, _ -> useLockScreenWorkaround = true }
            // The switch starts from a fresh preference read. Toggling it writes the preference,
            // and the listener then copies that value into lockScreenActionEnabled.
            setDisableButton(isLockScreenActionEnabled()) { _, isChecked ->
                preferences.edit {
                    putBoolean("dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED", isChecked)
                }
            }
        }
    }

    override fun isLockScreenActionEnabled() = preferences.getBoolean("dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED", false)

    /**
     * The key can be null, and so can any unrelated key; neither matches a branch, so both are
     * ignored.
     */
    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        when (key) {
            "dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED" -> lockScreenActionEnabled = isLockScreenActionEnabled()
            "dralalio.launcher.key.USE_LOCK_SCREEN_WORKAROUND" -> useLockScreenWorkaround = preferences.getBoolean(key, false)
        }
    }

    /**
     * The secure setting lists enabled services by flattened component name. Both the full and the
     * short form are checked by substring, because either form may appear.
     */
    fun isAccessibilityServiceEnabled(): Boolean {
        val accessibilityValue = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
            ?: return false

        val expectedComponent = ComponentName(context, LockScreenService::class.java)
        return accessibilityValue.contains(expectedComponent.flattenToString())
            || accessibilityValue.contains(expectedComponent.flattenToShortString())
    }

    /**
     * Returns true once a lock path has been started or a dialog shown, even before the
     * asynchronous root command has finished. It returns false when the action is disabled, the
     * feature state hides it, the current page is neither HOME nor ALL, or no path applies.
     */
    override fun lockScreen(): Boolean {
        if (lockScreenActionEnabled && featureFlags.getState().showLockScreen) {
            val mode = launcherMode.currentPage.value
            if (mode == LayoutPosition.HOME || mode == LayoutPosition.ALL) {
                if (useLockScreenWorkaround) {
                    scope.launch {
                        // Sends the power key event through a root shell
                        val success = suspendCoroutine<Boolean> { continuation ->
                            val shell = PendingJob(true)
                            // Key code 26 is the Android power key.
                            shell.add("input keyevent 26")
                            shell.submit(Shell.EXECUTOR, RootCommandCallback(continuation))
                        }
                        // A nonzero exit code leads here: on devices with the API, the user is
                        // steered to accessibility setup; otherwise, a root-access dialog is
                        // shown.
                        if (!success) {
                            if (supportsLockScreenApi) {
                                showSetupDialog()
                            } else {
                                messageHost.show(block = RootAccessDialog.INSTANCE as DialogPresenter.DialogBuilder.() -> Unit)
                            }
                        }
                    }
                } else if (supportsLockScreenApi && SdkLevel.isAtLeastP) {
                    // A null result means no live service instance is reachable right now.
                    val service = LockScreenService.instance?.get()
                    if (service != null) {
                        if (!service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN)) {
                            Toasts.show(context, R.string.error_unknown, context, 0)
                        }
                    } else {
                        // The service is listed as enabled but has no instance, so it is treated
                        // as broken, and the user is offered a restart instead of setup.
                        if (isAccessibilityServiceEnabled()) {
                            AccessibilityDialogs.show(
                                context = context,
                                messageHost = messageHost,
                                titleRes = R.string.accessibility_service_broken_title,
                                messageRes = R.string.accessibility_service_broken_text_explanation,
                                action = RestartServiceAction
                            )
                        } else {
                            showSetupDialog()
                        }
                    }
                } else {
                    return false
                }

                return true
            }
        }

        return false
    }

    override fun isLockScreenAvailable() = supportsLockScreenApi || useLockScreenWorkaround

    /**
     * Writes the inverse of the cached value; the listener then updates the field.
     */
    override fun toggleWorkaround() {
        preferences.edit {
            putBoolean("dralalio.launcher.key.USE_LOCK_SCREEN_WORKAROUND", !useLockScreenWorkaround)
        }
    }

    companion object {
        /**
         * Exposed as a static field to Java callers; it is evaluated once, when the class loads.
         */
        @JvmField
        val supportsLockScreenApi = SdkLevel.isAtLeastP
    }
}
