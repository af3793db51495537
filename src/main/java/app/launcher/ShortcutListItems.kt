/*
 * Defines list items that act on app shortcuts without storing them, and items for shortcut
 * configuration activities. A row item takes its label, rank and icon from the platform
 * ShortcutData and starts the shortcut through LauncherApps. It records a launch only when the
 * start succeeds, and shows a toast when it fails. Its key is the id's hash masked to 24 bits with
 * kind 2; for example, a hash of -1 gives 16777215. A configuration item passes itself to the
 * ShortcutsController, which creates the shortcut in its own scope.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.UserHandle
import android.view.View
import android.widget.Toast
import dralalio.launcher.R
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * One of an app's shortcuts (not stored) in the app's shortcut list: its icon and label come from
 * LauncherApps and a tap starts it there.
 */
open class ShortcutRowItem(
    @JvmField val iconLoader: IconLoader,
    @JvmField val data: ShortcutData,
) : ListItem(
    iconLoader, ChangeItem(data.packageName, data.user), AppKey(data.id.hashCode() and 0xFFFFFF, 2),
    data.label.toString(), data.label.toString().lowercase(), data.rank, ActionSource.DEFAULT_SOURCE, 0,
) {
    /**
     * Fetched from Koin on each use instead of being held by the item.
     */
    private val launcherApps: LauncherAppsManager get() = KoinJavaComponent.get(LauncherAppsManager::class.java)

    override fun buildIcon(context: Context): Drawable? = try {
        // Asks for the icon at the screen's density. Any RuntimeException from LauncherApps gives
        // no icon instead of breaking the list.
        launcherApps.launcherApps.getShortcutIconDrawable(data.info, context.resources.displayMetrics.densityDpi)
    } catch (e: RuntimeException) {
        null
    }

    override fun onAction(host: HomeScreen, view: View?, settings: ClickInfo?, options: Bundle?) {
        // The screen bounds of the tapped view go to startShortcut as its source bounds. Without a
        // view, null is passed.
        val bounds = view?.let { boundsOf(it) }
        try {
            launcherApps.launcherApps.startShortcut(data.packageName, data.id, bounds, options, data.user)
            // Reached only when startShortcut returned without throwing, so failed starts are
            // never recorded.
            LaunchEvents.onLaunched(host, this, settings)
        } catch (e: ActivityNotFoundException) {
            // A missing activity and an illegal state both show the short "not available" message.
            Toast.makeText(context, context.getString(R.string.error_shortcut_not_available), Toast.LENGTH_SHORT).show()
        } catch (e: IllegalStateException) {
            Toast.makeText(context, context.getString(R.string.error_shortcut_not_available), Toast.LENGTH_SHORT).show()
        } catch (e: SecurityException) {
            // LauncherApps throws SecurityException when the caller may not access shortcuts, so
            // this case shows the longer "not default" message.
            Toast.makeText(context, context.getString(R.string.error_shortcut_not_default), Toast.LENGTH_LONG).show()
        }
    }

    override fun isShortcut(): Boolean = true

    override fun toString(): String = "ShortcutRowItem($data)"
}

/** One of an app's shortcuts in the app's long-press menu; it acts as its row does. */
class ShortcutMenuItem(iconLoader: IconLoader, data: ShortcutData) : ShortcutRowItem(iconLoader, data) {
    /**
     * Only toString differs, so logs can tell menu entries apart from list rows.
     */
    override fun toString(): String = "ShortcutMenuItem($data)"
}

/**
 * Shorter names for the Sesame item's shortcut and its chosen action.
 */
val SesameActionItem.shortcut: SesameShortcut get() = sesameShortcut

val SesameActionItem.action: ShortcutAction get() = shortcutAction

/**
 * An activity that creates a shortcut (a shortcut configuration activity): choosing it starts the
 * activity, and the shortcut it returns is stored.
 */
abstract class ShortcutConfigItem(
    owner: ItemContext,
    @JvmField val activity: ActivityKey,
    label: String,
    position: Int,
    @JvmField val iconLoader: IconLoader,
) : ListItem(owner, ChangeItem(activity.packageName, activity.user), AppKey(position, 5), label, label.lowercase(),
    position, ActionSource.DEFAULT_SOURCE, 0) {
    /** The activity's app and user. */
    val owner: ActivityKey get() = activity

    /**
     * The action returns at once. createShortcut receives this item so it knows which activity to
     * start, and it runs in the controller's own coroutine scope.
     */
    override fun onAction(host: HomeScreen, view: View?, settings: ClickInfo?, options: Bundle?) {
        val controller = KoinJavaComponent.get<ShortcutsController>(ShortcutsController::class.java)
        controller.scope.launch {
            controller.createShortcut(this@ShortcutConfigItem)
        }
    }

    /** A configuration activity LauncherApps lists (API 26+, any profile). */
    abstract class FromLauncherApps(
        owner: ItemContext,
        @JvmField val activityInfo: LauncherActivityInfo,
        position: Int,
        iconLoader: IconLoader,
    ) : ShortcutConfigItem(owner, ActivityKey(activityInfo.componentName, activityInfo.user),
        activityInfo.label?.toString() ?: activityInfo.componentName.className, position, iconLoader) {
        /**
         * The icon comes from LauncherActivityInfo at the screen's density.
         */
        override fun buildIcon(context: Context): Drawable? = activityInfo.getIcon(context.resources.displayMetrics.densityDpi)
    }
}

/** The shortcut configuration activities of the apps. */
object ActivityShortcuts {
    /**
     * Adds nothing, but makes FromLauncherApps items possible to create.
     */
    class ActivityInfoItem(owner: ItemContext, info: LauncherActivityInfo, position: Int, iconLoader: IconLoader) :
        ShortcutConfigItem.FromLauncherApps(owner, info, position, iconLoader)

    /** An activity answering the legacy shortcut creation intent (before API 26; the main user). */
    class ResolveInfoItem(
        owner: ItemContext,
        @JvmField val activityInfo: ActivityInfo,
        private val packageManager: PackageManager,
        position: Int,
        iconLoader: IconLoader,
    ) : ShortcutConfigItem(owner, ActivityKey(ComponentName(activityInfo.packageName, activityInfo.name), android.os.Process.myUserHandle()),
        activityInfo.loadLabel(packageManager).toString(), position, iconLoader) {
        /**
         * The label and icon come from the PackageManager passed in. The user is always the
         * process's own handle, set in the constructor.
         */
        override fun buildIcon(context: Context): Drawable? = activityInfo.loadIcon(packageManager)
    }
}

val AppEntry.componentName: ComponentName get() = component

fun AppEntry.className(): String = getClassName()

/** Whether the app may offer shortcuts (a disabled app offers none). */
fun AppItem.hasShortcuts(): Boolean = !isDisabled

/**
 * A function form of UserCache.getCurrentUser.
 */
fun UserCache.currentUser(): UserHandle = getCurrentUser()

/** A page-wise feed adds an item to its page. */
fun FeedPages.addToPage(item: ListItem) = addItem(item)
