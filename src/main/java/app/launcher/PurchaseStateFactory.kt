/*
 * Reads one boolean preference and builds a state that is never pro or pending; only
 * freeTrialAvailable depends on the input.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import dralalio.launcher.savesystem.Database

/**
 * The state the purchase manager starts from, before the stored purchases are read: not pro, with
 * the free trial open unless a subscription is known to have been bought on this device.
 */
object PurchaseStateFactory {
    const val SUBSCRIBED_BEFORE = "dralalio.launcher.key.PRO_SUBSCRIBED_BEFORE"

    @JvmStatic
    fun create(manager: PurchaseManager, context: Context, prefs: SharedPreferences, database: Database, initial: Boolean): PurchaseState {
        val subscribedBefore = prefs.getBoolean(SUBSCRIBED_BEFORE, false)
        // With the key absent, the default false applies and the trial shows as available; a
        // stored true turns it off.
        return PurchaseState(false, !subscribedBefore, false)
    }
}
