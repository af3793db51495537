/*
 * Represents a launcher shortcut built from a stored descriptor, and launches, removes and saves
 * it. The constructor parses newline-separated intent URIs and copies the descriptor's type and
 * flag bits, which the is* checks then test. onAction branches first on editable, then on
 * actionType, to start a pinned shortcut, plain intents, an integration intent or a view dialog.
 * Launch failures end in a toast whose text depends on whether this app is the default home.
 * onDetached removes the item in a coroutine, where confirmDelete decides whether a dialog is
 * needed, and toModel turns the item back into a ShortcutModel for storage.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.launch
import ninja.sesame.lib.bridge.v1.SesameFrontend
import java.net.URISyntaxException

open class ShortcutTarget : ShortcutItem {

    val shortcutId: String
    val editable: Boolean
    val intentUris: String
    /**
     * Parsed from intentUris at construction; entries that fail to parse are dropped, so this can
     * be shorter than the number of lines in intentUris.
     */
    val intents: Array<Intent>
    /**
     * Selects the branch in onAction: 0 starts a pinned shortcut, 1 starts intents, 2 goes through
     * the integration, 3 opens a view dialog; any other value throws.
     */
    final override val actionType: Int
    final override val flags: Int
    override fun isPersistable(): Boolean = true
    override fun isShortcut(): Boolean = true
    override val isDeletable: Boolean = true
    val activityName: String

    /**
     * Type 3 descriptors take their icon from the owner's shared default repository; every other
     * type loads it from iconUri.
     */
    constructor(owner: IconContext, descriptor: IconDescriptor) : super(
            owner,
            ChangeItem(owner, descriptor.packageName, descriptor.className),
            AppKey(descriptor.key, 2),
            descriptor.title,
            descriptor.iconUri,
            0,
            if (descriptor.type == 3) owner.sharedDefault.repository else UriIconLoader(descriptor.iconUri),
            descriptor.isSelectable) {
        shortcutId = descriptor.id
        // Editable is true only while bit 8 of the descriptor flags is clear; for example, flags 9
        // gives false and flags 1 gives true.
        editable = (descriptor.flags and 8) != 8
        intentUris = descriptor.intentUris
        intents = if (descriptor.intentUris.length > 0) {
            intentUris.split("\n").mapIndexedNotNull { i, s ->
                try {
                    // The index i counts the original lines, so NEW_TASK goes only to an intent
                    // parsed from the first line. If "a\nb" fails on a, the single intent kept
                    // from b carries no NEW_TASK.
                    Intent.parseUri(s, 0).also {
                        // the first intent starts the task
                        if (i == 0) {
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    }
                } catch (e: URISyntaxException) {
                    null
                }
            }.toTypedArray()
        } else {
            emptyArray()
        }
        actionType = descriptor.type
        flags = descriptor.flags
        activityName = descriptor.activityName
    }

    override fun isHidden(): Boolean {
        // 0x200 equals 512, so this is true exactly when that bit is set; isDraggable and hasIcon
        // test their bits the same way.
        return (flags and 0x200) == 512
    }

    override fun isDraggable(): Boolean {
        return (flags and 0x40) == 64
    }

    override fun isMovable(): Boolean {
        return true
    }

    /** A pop-up folder (type 3): a shortcut that shows a widget. */
    fun isWidget(): Boolean = actionType == 3

    override fun isEditable(): Boolean {
        return true
    }

    override fun hasIcon(): Boolean {
        return (flags and 2) == 2
    }

    /**
     * Returns null without reading the database when the icon bit is clear, and also when the
     * lookup throws or the row has no data.
     */
    override fun getIcon(context: Context): Drawable? {
        if (!hasIcon()) return null
        val icon = try {
            iconContext.database.iconDao().getIcon(appKey.id)
        } catch (e: Exception) {
            null
        }
        return icon?.data?.let { IconDecoder.decode(it) }
    }

    override fun isPinAction(): Boolean {
        return actionType == 3
    }

    /**
     * Returns true without a dialog in two cases: a hidden item when force is false, or a pin
     * action with no references in the registry. Otherwise it suspends until the delete dialog
     * closes, and returns true only on the positive button.
     */
    suspend fun confirmDelete(host: LauncherHost, force: Boolean): Boolean {
        if (isHidden() && !force) {
            return true
        }
        if (isPinAction()) {
            val references = host.registry.lookup(this)?.references
            // no dialog when the lookup finds no references
            if (references == null || references.isEmpty()) {
                return true
            }
        }
        val result = host.alerts.showDialog { builder ->
            builder.setTitle(title)
            builder.setIcon(false) { getIcon(context) }
            builder.setMessage(R.string.dialog_delete_item)
            builder.setPositiveButton(R.string.button_delete)
            builder.setNegativeButton(R.string.button_cancel, null)
        }
        return result == DialogResult.POSITIVE
    }

    override fun onDetached(host: LauncherHost) {
        // Runs inside a coroutine because confirmDelete suspends while the dialog is shown; hidden
        // items skip that dialog entirely.
        host.launch {
            if (isHidden()) {
                host.shortcutsController.removeHidden(this@ShortcutTarget, false)
                return@launch
            }
            if (confirmDelete(host, false)) {
                host.shortcutsController.removeItem(this@ShortcutTarget, false)
            }
        }
    }

    override fun onAction(host: LauncherHost, view: View?, option: OptionItem?, bundle: Bundle?) {
        // Non-editable items never launch. A kind-0 item with bit 0x20 clear, on N MR1 or later,
        // is re-pinned, but only when this app is the default home. Every other case shows the
        // short "not available" toast.
        if (!editable) {
            val controller = host.shortcutsController
            if (appKey.kind == 0 && (flags and 0x20) != 32 && SdkVersions.isAtLeastNMr1) {
                val controllerContext = controller.context
                if (!isDefaultHome(controllerContext)) {
                    Toast.makeText(controllerContext,
                            controllerContext.getString(R.string.error_shortcut_not_default), Toast.LENGTH_LONG).show()
                } else {
                    // Copied into locals so the coroutine on the controller's scope gets the key
                    // and id as they are now.
                    val pinKey = changeItem
                    val pinShortcutId = shortcutId
                    controller.scope.launch {
                        controller.handlePin(pinKey, pinShortcutId)
                    }
                }
            } else {
                val controllerContext = controller.context
                Toast.makeText(controllerContext,
                        controllerContext.getString(R.string.error_shortcut_not_available), Toast.LENGTH_SHORT).show()
            }
            return
        }
        when (actionType) {
            // Below N MR1 this branch does nothing, not even a toast.
            0 -> if (SdkVersions.isAtLeastNMr1) {
                val controller = host.shortcutsController
                val packageName = changeItem.packageName
                val id = shortcutId
                val bounds: Rect? = if (view == null) null else boundsOf(view)
                val options = LaunchAnimations.makeOptions(view)
                // Falls back to the host's current user when the item has no user of its own.
                val user = changeItem.user ?: host.profiles.currentUser()
                val pinned = controller.pinnedShortcuts
                // Set only after startShortcut returns, so onLaunched is skipped for every caught
                // exception.
                var launched = false
                try {
                    pinned.launcherApps.startShortcut(packageName, id, bounds, options, user)
                    launched = true
                } catch (e: SecurityException) {
                    showShortcutError(pinned.context)
                } catch (e: IllegalStateException) {
                    showShortcutError(pinned.context)
                } catch (e: ActivityNotFoundException) {
                    showShortcutError(pinned.context)
                }
                if (launched) {
                    LaunchEvents.onLaunched(host, this, option)
                }
            }
            1 -> {
                try {
                    // One intent uses startActivity; any other count passes the whole array to
                    // startActivities.
                    if (intents.size == 1) {
                        ContextCompat.startActivity(context, intents.first(), bundle)
                    } else {
                        ContextCompat.startActivities(context, intents, bundle)
                    }
                    LaunchEvents.onLaunched(host, this, option)
                } catch (e: ActivityNotFoundException) {
                    logException(e)
                    showShortcutError(context)
                } catch (e: SecurityException) {
                    if (intents.size == 1) {
                        val intent = intents.first()
                        val permissions = iconContext.permissions
                        // a call intent failed for lack of the permission: ask for it instead
                        if (!SdkVersions.isAtLeastNMr1 && SdkVersions.isAtLeastM
                                && intent.component == null
                                && intent.action == "android.intent.action.CALL"
                                && !permissions.isGranted("android.permission.CALL_PHONE")
                                && context.packageManager.hasSystemFeature("android.hardware.telephony")) {
                            iconContext.launch {
                                permissions.request("android.permission.CALL_PHONE")
                            }
                            return
                        }
                    }
                    logException(e)
                    showShortcutError(context)
                } catch (e: Exception) {
                    logException(e)
                    showShortcutError(context)
                }
            }
            2 -> {
                // Reports an error instead of launching when no intent survived parsing.
                if (intents.isEmpty()) {
                    val e = RuntimeException("no intent found")
                    Toast.makeText(context, context.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show()
                    ErrorReporter.report(e, null)
                    return
                }
                val intent = intents.first()
                val integration = host.shortcutsController.integration
                // Only the first intent is used, and it is started only when the integration is
                // enabled; onLaunched is recorded either way.
                if (integration.isEnabled()) {
                    SesameFrontend.addPackageAuth(integration.context, intent)
                    integration.context.startActivity(intent)
                }
                LaunchEvents.onLaunched(host, this, option)
            }
            3 -> {
                // The dialog needs the view, so a missing view ends in a generic error toast.
                if (view == null) {
                    Toast.makeText(context, context.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show()
                    return
                }
                host.dialogs.onViewAction(this, option, view)
            }
            else -> throw SwitchCaseException(actionType)
        }
    }

    // true when this app is the default home app, or when that can't be told
    private fun isDefaultHome(context: Context): Boolean {
        val info = IntentResolver.resolveActivity("android.intent.action.MAIN",
                "android.intent.category.HOME", context.packageManager, 0)
        return try {
            // A null resolve result or missing activityInfo gives false; only an exception while
            // comparing gives true.
            info?.activityInfo != null && context.packageName == info.activityInfo.packageName
        } catch (e: Exception) {
            ErrorReporter.report(e, null)
            true
        }
    }

    /**
     * The default home gets the short "not available" message; otherwise the long "not default"
     * message.
     */
    private fun showShortcutError(context: Context) {
        if (isDefaultHome(context)) {
            Toast.makeText(context, context.getString(R.string.error_shortcut_not_available), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, context.getString(R.string.error_shortcut_not_default), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The user is stored as a profile serial number through iconContext.profiles, and the fields
     * go in ShortcutModel's constructor order.
     */
    fun toModel(): ShortcutModel {
        val key = this.changeItem
        return ShortcutModel(
                appKey.id,
                key.packageName,
                activityName,
                iconContext.profiles.getSerialNumber(key.user),
                shortcutId,
                intentUris,
                title,
                iconUri,
                flags,
                actionType,
                selectable)
    }

    override fun toString(): String {
        // For example, an id of "x" ends the string with " si='x')".
        return "SIi(" + super.toString() + " si='" + shortcutId + "')"
    }
}
