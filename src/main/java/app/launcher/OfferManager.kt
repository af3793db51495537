package app.launcher

import android.content.Context
import android.content.SharedPreferences

/** What the offer check reads: the app context, preferences, remote values and the purchase state. */
class OfferManager(
    val context: Context,
    val prefs: SharedPreferences,
    val remoteConfig: RemoteConfig,
    val purchaseManager: PurchaseManager,
)
