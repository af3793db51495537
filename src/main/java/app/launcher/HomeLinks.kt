/*
 * Routes an app-link key either to the pro screen or to the settings. PurchaseManager and Context
 * come from the global Koin context, not from the caller. A second extension passes a purchase
 * request straight on to openProScreen.
 */
@file:JvmName("HomeLinks")

package app.launcher

import android.content.Context
import android.content.Intent
import android.view.View
import dralalio.launcher.settings.SettingsActivity
import org.koin.core.context.GlobalContext

/**
 * The app links the home activity receives (HomeActivity.onNewIntent: the launcher's own scheme,
 * or an https link under /app-link/): "pro" opens the pro screen; any other key opens the settings
 * at the setting the key names. A link without a key is ignored.
 */
fun ResultMessages.handle(key: String?) {
    if (key.isNullOrEmpty()) return
    val koin = GlobalContext.get()
    // The pro case returns right after opening the pro screen (with no view and source 0), so the
    // settings are not opened as well.
    if (key == "pro") {
        koin.get<PurchaseManager>().openProScreen(null, 0)
        return
    }
    val context = koin.get<Context>()
    val intent = ResultMessages.withSettingsFragmentKey(Intent(context, SettingsActivity::class.java), key)
    // The context comes from Koin rather than from an activity, and starting an activity from a
    // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Opens the pro screen (the purchase) from the view, for the source given as its Extension position. */
fun PurchaseManager.startPurchase(view: View?, source: Int) = openProScreen(view, source)
