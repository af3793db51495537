package app.launcher

import android.view.View
import dralalio.launcher.util.BRException
import java.lang.ref.WeakReference

/**
 * Queries SKU details and launches the billing flow, then opens the Pro screen,
 * whether the SKU query succeeded or not. Nothing is opened once the activity is gone.
 */
internal suspend fun fetchSkuDetails(
        purchaseManager: PurchaseManager,
        weakTextView: WeakReference<View>,
        weakActivity: WeakReference<MainActivity>,
        interstitialPosition: Int
) {
    try {
        // Use the SKU of the active offer if there is one, otherwise the default SKU
        val activeOffer = purchaseManager.getActiveOffer()
        // The offer's SKU is used only when both the offer and its SKU config are present.
        val productId = activeOffer?.skuConfig?.sku ?: purchaseManager.getDefaultSkus().sku
        val skuDetails = purchaseManager.querySkuDetails(listOf(productId), true)
        // Checked after the suspending query, since the activity may have been destroyed while it
        // ran; returning here also skips the Pro screen.
        val activity = weakActivity.get() ?: return

        // Launch the billing flow for the first SKU found
        if (skuDetails.isNotEmpty()) purchaseManager.launchBillingFlow(activity, skuDetails.first(), null)
    } catch (ex: BRException) {
        /* ignore */
    }

    // Open the Pro screen at the end
    purchaseManager.openProScreen(weakTextView.get(), interstitialPosition)
}
