/*
 * Builds the locked pro screen once, in its constructor. A vertical RecyclerView is added to the
 * inflated root, and tiles are assembled in display order from the billing manager's offer and
 * trial together with text resources, each tile with a fixed id. Purchase taps go back to the
 * billing view model, and each resume asks it to load SKU details again.
 */
package common

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.AdapterParams
import app.launcher.InflatedLayoutHolder
import app.launcher.PurchaseTileAdapter
import dralalio.launcher.R

/**
 * The pro screen before pro is bought, as a list of tiles (PurchaseTileAdapter): a running offer
 * with its countdown, the headline, what pro gives and the plans to buy (the yearly subscription,
 * with its free trial where there is one, and the lifetime purchase).
 */
class LockedLayout(host: PurchaseHost) : InflatedLayoutHolder(host, R.layout.purchase_activity_base) {
    private val adapter = PurchaseTileAdapter(AdapterParams(activity), activity)

    init {
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            // Inside apply, adapter means the RecyclerView's own property, so the qualified this
            // is needed to reach the holder's field.
            adapter = this@LockedLayout.adapter
            // These values are raw pixels. With clipToPadding off, tiles scroll through the padded
            // areas instead of being cut at them.
            setPadding(0, 96, 0, 48)
            clipToPadding = false
        }
        rootView.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val viewModel = host.billingController
        val manager = viewModel.billingManager
        val tiles = ArrayList<PurchaseTileAdapter.PurchaseTile>()
        // The promotion tile appears only while an offer is active; an offer without text falls
        // back to the special-offer string.
        manager.activeOffer?.let { offer ->
            tiles += PurchaseTileAdapter.PromotionTile(0, offer.text ?: activity.getText(R.string.purchase_special_offer), null, offer.timer.endTime)
        }
        tiles += PurchaseTileAdapter.HeadlineTile(1, activity.getText(R.string.purchase_pro_title))
        // Status 0: the benefit comes with pro.
        for ((index, benefit) in intArrayOf(R.string.pop_up_pro_benefit_widgets_title, R.string.pop_up_pro_benefit_universal_title).withIndex()) {
            // Ids follow the array index, so the two benefits get 2 and 3.
            tiles += PurchaseTileAdapter.BulletPointTile(2 + index, activity.getText(benefit), 0)
        }
        val trial = manager.buildPurchaseButton(manager.getFreeTrialDays(manager.getDefaultSkus().yearly), false)
        tiles += PurchaseTileAdapter.ButtonTile(10, trial ?: activity.getText(R.string.purchase_pro_unlock_feature)) {
            viewModel.purchaseYearlySub()
        }
        tiles += PurchaseTileAdapter.ButtonTile(11, activity.getText(R.string.purchase_pro_title)) {
            viewModel.updateIapSku()
        }
        adapter.items.addAll(tiles)
    }

    override fun onResume() {
        host.billingController.loadSkuDetails()
    }
}
