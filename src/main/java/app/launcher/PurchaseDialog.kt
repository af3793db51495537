/*
 * Inflates purchase_activity_base and appends one full-width label to its root view. The label is
 * set to the verification text as soon as the holder is built.
 */
package app.launcher

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import common.PurchaseHost
import dralalio.launcher.R

/** The pro screen once pro is bought: the thanks and the date of the purchase. */
class PurchaseDialog(host: PurchaseHost, val billingController: PurchaseViewModel) :
    InflatedLayoutHolder(host, R.layout.purchase_activity_base) {
    /**
     * Read through billingController on each access, not stored.
     */
    val purchaseManager: PurchaseManager get() = billingController.billingManager
    val context: Context get() = activity

    /** Set once the purchase date is shown. */
    var purchaseInProgress = false

    /**
     * The padding is in raw pixels, so it does not scale with screen density.
     */
    val dateLabel = TextView(activity).apply { setPadding(48, 96, 48, 48) }

    init {
        rootView.addView(dateLabel, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dateLabel.setText(R.string.purchase_verification_complete)
    }

    override suspend fun enter() {
        PurchaseDateFormatTask()
    }
}
