/*
 * Base class for the launcher's screens. onCreate must run first: it fetches the shared app
 * component with its dialog controller and item repository, applies any forced locale before the
 * platform setup, closes every screen except home until the boot state is set, then restores
 * dialogs. Activity and permission results are passed on to listener lists held by the app
 * component. While resumed, a screen with isHomeKeyHandled is listed in the repository's dialogs,
 * and it keeps at most one attached controller at a time.
 */
package app.launcher

import android.app.Activity
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import dralalio.launcher.R
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.ui.HomeActivity
import java.util.Locale
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity : ThemedActivity(), ContainerHost, ItemRepository.ImmersiveActivity {

    /**
     * Assigned at the start of onCreate, so any getter or callback that reads it before then
     * throws UninitializedPropertyAccessException.
     */
    override lateinit var appComponent: HomeScreen
    private lateinit var controller: LauncherDialogs
    private lateinit var registry: ItemRepository

    /**
     * Lazy, so the system service is looked up only on first use, once the context is ready.
     */
    private val inputMethods: InputMethodManager by lazy {
        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
    }

    override fun getInputMethodManager(): InputMethodManager = inputMethods

    override var attachController: BaseController<out PopupSlot>? = null

    /** The settings dialogs and controllers read are the shared app component. */
    override fun getSettings(): HomeScreen = appComponent

    override fun getController(): BaseController<out PopupSlot>? = attachController

    override fun attachController(controller: BaseController<out PopupSlot>?) {
        // The controller of the dialog shown before ends with it (its views, its work).
        attachController?.takeIf { it !== controller }?.detach()
        // Passing null detaches the current controller and leaves none attached, while passing the
        // already attached one keeps it without detaching.
        attachController = controller
    }

    override fun getActivity(): Activity = this

    private val sharedStateValue by lazy { SharedState(this) }

    override fun getSharedState(): SharedState = sharedStateValue

    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext

    override val baseActivity: BaseActivity
        get() = this
    /**
     * When false, onResume and onPause leave the repository alone and goToHome fails its check.
     */
    open val isHomeKeyHandled: Boolean = true

    open val shouldSkipBackPress: Boolean
        get() = false

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Listeners are notified from the most recently added one backwards
        val listeners = appComponent.activityController.activityResultListeners
        // With three listeners, indices 2, 1 and 0 are called in that order.
        for (index in listeners.lastIndex downTo 0) {
            listeners[index].onActivityResult(this, requestCode, resultCode, data)
        }
    }

    final override fun onBackPressed() {
        // The controller gets the first chance to consume back, and subclasses can then swallow it
        // through shouldSkipBackPress.
        if (controller.handleBack(this, false)) return
        if (shouldSkipBackPress) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        appComponent = LauncherApplication.appComponentOf(this)
        controller = appComponent.controller
        registry = appComponent.itemRepository

        val prefs = appComponent.prefs

        // Runs before super.onCreate so resources loaded afterwards use this locale, and a missing
        // preference keeps the system locale.
        val forcedLocale = prefs.getString("dralalio.launcher.key.FORCED_LOCALE", null)
        if (forcedLocale != null)
            CommonUtils.setLocale(resources, Locale.forLanguageTag(forcedLocale))

        super.onCreate(savedInstanceState)

        // Screens other than home are closed until the launcher has finished its first boot
        if (this !is HomeActivity) {
            // A missing value defaults to 0, which counts as first run, and returning skips the
            // restore and the observer below.
            val isFirstRun = appComponent.prefs.getInt("dralalio.launcher.key.BOOT_STATE", 0) == 0
            if (isFirstRun) {
                finish()
                return
            }
        }

        controller.restoreState(this)

        // Bound to this activity's lifecycle, so each true emission while it is active shows the
        // restored dialogs again.
        appComponent.activityController.resumed.observe(this, Observer {
            if (it) controller.showAllRestored(this)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The field is not cleared, so a later attachController call would detach this controller
        // again.
        attachController?.detach()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Escape is handled as back and reported as consumed.
            KeyEvent.KEYCODE_ESCAPE -> {
                onBackPressed()
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        if (isHomeKeyHandled) {
            registry.dialogs.remove(this)
        }
        super.onPause()
    }

    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty array is returned early, before the size check.
        if (permissions.isEmpty()) return
        require(permissions.size == grantResults.size) {
            "permissions size (${permissions.size} != grantResults size (${grantResults.size}"
        }
        appComponent.permissionDispatcher.listeners.forEach {
            // A fresh array is built for each listener, and a result of 0 (PERMISSION_GRANTED)
            // means granted, e.g. CAMERA with -1 gives PermissionGrant(CAMERA, false).
            val results = Array(permissions.size) { index ->
                PermissionGrant(permissions[index], grantResults[index] == 0)
            }
            it.onRequestPermissionsResult(this, requestCode, results)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isHomeKeyHandled) {
            registry.dialogs.add(this)
        }
    }

    override fun onStart() {
        super.onStart()
        val current = controller.currentSlot()
        // A current slot with a non-null kind other than animators is removed when the screen
        // starts.
        if (current?.kind != null && current.kind != animators) {
            controller.removeSheet(current, false)
        }
    }

    override fun goToHome() {
        // Throws IllegalStateException for subclasses that turn isHomeKeyHandled off.
        check(isHomeKeyHandled)
        val intent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            // Restricted to this app's own home activity, and SINGLE_TOP reuses an instance
            // already on top.
            setPackage("dralalio.launcher")
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("dralalio.launcher.launchedItself", true)
            sourceBounds = null
        }
        // Custom options are used only when make(null) returns null.
        val options = ActivityLaunchOptions.make(null)
            ?: ActivityLaunchOptions.custom(this)
        try {
            startActivity(intent, options)
        } catch (e: ActivityNotFoundException) {
            // A missing activity only shows a toast, while any other failure also reports the
            // exception.
            Toast.makeText(this, getString(R.string.error_app_not_available), Toast.LENGTH_SHORT)
                .show()
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.error_unknown), Toast.LENGTH_SHORT).show()
            e.report(null)
        }
    }

    fun restartActivity() {
        val intent = Intent(this, this::class.java)

        val options =
            ActivityOptions.makeCustomAnimation(this, R.anim.fade_in_delayed, R.anim.fade_out_from_top)

        // Finishes before starting a fresh instance of the same concrete class, with fade
        // animations.
        finish()
        startActivity(intent, options.toBundle())
    }
}
