/*
 * Extension properties and small adapters that let launcher screens and item contexts reach
 * app-wide services. These services are the shortcuts controller, user profiles, permissions,
 * dialogs, the Sesame integration and the stored shortcuts. Most getters fetch the service from
 * Koin each time they are read, or build a fresh wrapper around it, so this file holds no state of
 * its own. It also finds the feeds that hold an item and measures a view's bounds on the screen
 * for launch requests.
 */
@file:JvmName("ShortcutHosts")

package app.launcher

import android.graphics.Rect
import android.os.UserHandle
import android.view.View
import org.koin.java.KoinJavaComponent

/*
 * What the shortcut items reach through the screen (the item context) they act on: the
 * shortcuts controller, the user profiles, permissions, stored shortcut icons and dialogs.
 */

/** The shortcuts controller of the launcher. */
val HomeScreen.shortcutsController: ShortcutsController
    get() = KoinJavaComponent.get(ShortcutsController::class.java)

/** The user profiles. */
val ItemContext.profiles: UserProfiles
    get() = KoinJavaComponent.get(UserProfiles::class.java)

/** The profile of the device's current user. */
fun UserProfiles.currentUser(): UserHandle = users.currentUser

/** The launcher's runtime permissions. */
val ItemContext.permissions: PermissionManager
    get() = KoinJavaComponent.get(PermissionManager::class.java)

fun PermissionManager.isGranted(permission: String): Boolean = hasPermission(permission)

/**
 * Suspends until the permission request gives its result, so it can only be called from a
 * coroutine.
 */
suspend fun PermissionManager.request(permission: String): PermissionResult = requestPermission(permission)

/** The stored shortcuts (their icons). */
val IconContext.database: ShortcutDatabase
    get() = shortcutDatabase()

/** The home activity, once it is there (an empty reference after a second without it). */
suspend fun HomeActivityController.awaitActivity() = awaitCachedReference()

/** The launcher's runtime permissions under the name the Sesame items use. */
val ItemContext.permissionManager: PermissionManager
    get() = permissions

/** The app integrations an item can use. */
val ItemContext.integrations: Integrations
    get() = Integrations(KoinJavaComponent.get<SesameIntegration>(SesameIntegration::class.java))

class Integrations(val sesameIntegration: SesameIntegration)

/** The app-wide services the launch helpers reach. */
val LauncherController.app: LaunchServices
    get() = LaunchServices

object LaunchServices {
    /**
     * Returns the object itself, so a call such as app.userHandles.getUserHandle(serial) reaches
     * the function below.
     */
    val userHandles: LaunchServices get() = this
    /**
     * The Context is resolved from Koin each time the lambda is invoked, not when LaunchServices
     * is first used.
     */
    val contextProvider: () -> android.content.Context = { KoinJavaComponent.get(android.content.Context::class.java) }

    /** The user of a profile serial number, the current user for an unknown one. */
    fun getUserHandle(serial: Long): UserHandle? =
        KoinJavaComponent.get<UserProfiles>(UserProfiles::class.java).userForSerial(serial)
}

/** The dialogs of the screen. */
val HomeScreen.alerts: DialogLauncher
    get() = KoinJavaComponent.get(DialogLauncher::class.java)

/** The item actions of the screen: a view action shows the item's options. */
val HomeScreen.dialogs: ItemDialogs
    get() = ItemDialogs(alerts)

class ItemDialogs(private val launcher: DialogLauncher) {
    // The option and the view are not read: every view action opens the item's dialog, with false
    // passed as the second argument of showForItem.
    fun onViewAction(item: ListItem, option: OptionItem?, view: View) {
        launcher.showForItem(item, false)
    }
}

/** The items referring to a view-action shortcut: the user's feeds that hold it. */
class ItemReferences(val references: List<Feed>)

fun UserCache.lookup(item: ListItem): ItemReferences? {
    /**
     * Scans every feed in the stored preferences and keeps the feeds whose item list holds an
     * element equal to the item. When no feed holds it, the result is null instead of an empty
     * holder.
     */
    val feeds = KoinJavaComponent.get<AppPreferences>(AppPreferences::class.java).frames.filter { feed -> feed.items.any { it == item } }
    return if (feeds.isEmpty()) null else ItemReferences(feeds)
}

/** The view's bounds on the screen. */
fun boundsOf(view: View): Rect {
    // getLocationOnScreen fills x and y of the view's top-left corner. With x=100, y=200 and a
    // 50×40 view, the result is Rect(100, 200, 150, 240).
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
}

/** The shared icon sources of view-action shortcuts. */
class SharedIcons {
    /** View actions show the launcher's own icon, loaded from the stored row. */
    val repository: Any? get() = null
}

/**
 * Builds a new SharedIcons on each read, and its repository is always null.
 */
val ItemContext.sharedDefault: SharedIcons
    get() = SharedIcons()

/** A change key (app and user) of an item built on the context; the class name is not part of it. */
fun ChangeItem(owner: ItemContext, packageName: String?, className: String?): ChangeItem =
    ChangeItem(packageName, owner.userCache.currentUser)
