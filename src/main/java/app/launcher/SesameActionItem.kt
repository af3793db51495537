/*
 * Represents one Sesame shortcut action as a launchable list row. A tap builds a launcher intent
 * from the action and starts it through the Sesame integration, unless a call action first has to
 * get CALL_PHONE. The icon comes from the injected IconLoader, chosen by the action's category and
 * the shortcut's package.
 */
package app.launcher

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import kotlinx.coroutines.launch
import ninja.sesame.lib.bridge.v1.SesameFrontend
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction
import org.koin.core.component.inject

/**
 * List entry for one action of a Sesame shortcut; with no package name, the change item falls back
 * to the Sesame app package.
 */
class SesameActionItem(iconContext: IconContext,
                         val sesameShortcut: SesameShortcut,
                         action: ShortcutAction)
    : ListItem(iconContext,
        ChangeItem(sesameShortcut.packageName ?: "ninja.sesame.app.edge",
            iconContext.registry.currentUser()),
        AppKey(action.category.hashCode(), 4),
        action.label ?: "", "#", 0, ActionSource.defaultSource) {

  /**
   * An "open" action is rejected here, so constructing this item with one throws.
   */
  init {
    // check defensively
    require(action.category != "open")
  }

  /**
   * Kept so that onAction and buildIcon can reach the action's category and intent after
   * construction.
   */
  val shortcutAction: ShortcutAction = action

  override fun onAction(appContext: HomeScreen, view: View?, optionItem: OptionItem?, optionExtras: Bundle?) {
    // A call shortcut without CALL_PHONE asks for the permission instead of launching.
    val permissionManager = appContext.permissionManager
    // The permission prompt is only taken on M up to before N MR1, when CALL_PHONE is missing and
    // the device has telephony; the tap is then consumed without launching.
    if (shortcutAction.category == "call" && !SdkLevel.isAtLeastNMr1
        && SdkLevel.isAtLeastM && !permissionManager.hasPermission(Manifest.permission.CALL_PHONE)
        && appContext.context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
      // The request runs in the home screen's coroutine scope, so onAction returns before the user
      // answers the prompt.
      appContext.launch {
        permissionManager.requestPermission(Manifest.permission.CALL_PHONE)
      }
      // Even after the permission is granted, the action is not launched here, so the user has to
      // tap again.
      return
    }
    // Flags are set, not added, so any flags already on the action intent are replaced.
    val intent = shortcutAction.intent
        .addCategory(Intent.CATEGORY_LAUNCHER)
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
    // run makes the integration the receiver, which is where isIntegrationActive and sesameHost in
    // the block come from.
    appContext.integrations.sesameIntegration.run {
      // When the integration is inactive the tap does nothing.
      if (isIntegrationActive()) {
        // Package auth is added before starting so the intent carries it.
        SesameFrontend.addPackageAuth(sesameHost, intent)
        sesameHost.startActivity(intent)
      }
    }
  }

  override fun isShortcut(): Boolean = false

  /**
   * The icon is looked up by action category and shortcut package, not taken from the action
   * itself.
   */
  override fun buildIcon(context: Context): Drawable = resolver.value.loadShortcutIcon(shortcutAction.category,
      sesameShortcut.packageName)

  /**
   * inject is lazy, so the IconLoader is resolved from Koin on the first read of resolver.value.
   */
  private val resolver = inject<IconLoader>()
}
