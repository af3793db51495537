package common

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.launcher.InflatedLayoutHolder
import dralalio.launcher.R

/**
 * The pro screen before pro is bought: what pro gives and the plans to buy (the yearly
 * subscription, with its free trial where there is one, and the lifetime purchase).
 */
class LockedLayout(host: PurchaseHost) : InflatedLayoutHolder(host, R.layout.purchase_activity_base) {
    private val content = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(48, 96, 48, 48)
    }

    init {
        rootView.addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val viewModel = host.billingController
        val manager = viewModel.billingManager
        content.addView(TextView(activity).apply {
            setText(R.string.purchase_pro_title)
            textSize = 28f
        })
        for (benefit in intArrayOf(R.string.pop_up_pro_benefit_widgets_title, R.string.pop_up_pro_benefit_universal_title)) {
            content.addView(TextView(activity).apply { text = "• " + activity.getText(benefit) })
        }
        val trial = manager.buildPurchaseButton(manager.getFreeTrialDays(manager.getDefaultSkus().yearly), false)
        content.addView(Button(activity).apply {
            text = trial ?: activity.getText(R.string.purchase_pro_unlock_feature)
            setOnClickListener { viewModel.purchaseYearlySub() }
        })
        content.addView(Button(activity).apply {
            setText(R.string.purchase_pro_title)
            setOnClickListener { viewModel.updateIapSku() }
        })
    }

    override fun onResume() {
        host.billingController.loadSkuDetails()
    }
}
