/*
 * Lists a fixed set of system settings pages as launcher list items. load() gets the IconLoader
 * from Koin, asks its package manager which actions have a matching activity on this device, and
 * wraps each match in a SettingsPageItem. Each item is labelled after the resolved activity and
 * keeps the intent it was built from. A tap starts a copy of that intent and then reports the
 * launch.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import dralalio.launcher.R
import org.koin.java.KoinJavaComponent

/** The system settings pages the settings entry offers as its shortcuts. */
object SystemSettingsShortcuts {
    /**
     * The order here fixes each page's index. SettingsPageItem uses that index for its AppKey and
     * its position value.
     */
    private val ACTIONS = listOf(
        Settings.ACTION_WIFI_SETTINGS,
        Settings.ACTION_BLUETOOTH_SETTINGS,
        Settings.ACTION_DISPLAY_SETTINGS,
        Settings.ACTION_SOUND_SETTINGS,
        Settings.ACTION_APPLICATION_SETTINGS,
        Settings.ACTION_BATTERY_SAVER_SETTINGS,
    )

    /** The pages this device can open, labelled as the settings app labels them. */
    fun load(): List<ListItem> {
        val owner = KoinJavaComponent.get<IconLoader>(IconLoader::class.java)
        val packageManager = owner.context.packageManager
        // Indexes come from ACTIONS, not from the result, so a skipped page leaves a gap. For
        // example, if Bluetooth settings do not resolve, display settings still get index 2.
        return ACTIONS.mapIndexedNotNull { index, action ->
            val intent = Intent(action)
            // When no activity matches, the page is left out, so the list never offers a tap that
            // has nothing to open.
            val info = packageManager.resolveActivity(intent, 0) ?: return@mapIndexedNotNull null
            // A null label falls back to the action string itself.
            val label = info.loadLabel(packageManager)?.toString() ?: action
            SettingsPageItem(owner, intent, label, index)
        }
    }

    /** One settings page; a tap opens it. */
    class SettingsPageItem(owner: IconLoader, private val intent: Intent, label: String, index: Int) :
        ListItem(owner, ChangeItem("com.android.settings", owner.userCache.currentUser), AppKey(index, 6), label,
            label.lowercase(), index, ActionSource.DEFAULT_SOURCE, 0) {

        /**
         * Every page shows the same settings drawable, not the resolved activity's own icon.
         */
        override fun buildIcon(context: Context): Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_settings_24dp)

        override fun onAction(host: HomeScreen, view: View?, settings: ClickInfo?, options: Bundle?) {
            try {
                // The stored intent is copied, so the NEW_TASK flag is added to the copy and never
                // to the stored intent.
                context.startActivity(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options)
                // The launch is reported only after startActivity returns. Exceptions other than
                // ActivityNotFoundException pass out of the method.
                LaunchEvents.onLaunched(host, this, settings)
            } catch (e: ActivityNotFoundException) {
                Toasts.show(context, R.string.error_app_not_available, context, 0)
            }
        }
    }
}
