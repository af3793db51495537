/*
 * Fills a dialog builder for a Pro-only option with a fixed title and message, a button that opens
 * the Pro screen through the purchase manager, and a cancel button.
 */
package app.launcher

import dralalio.launcher.R

/** Dialog for an option that needs Pro: the positive button opens the Pro screen. */
class OpenProScreenAction(private val purchases: PurchaseManager) : (DialogPresenter.DialogBuilder) -> Unit {
    override fun invoke(builder: DialogPresenter.DialogBuilder) {
        builder.setTitleRes(R.string.pro_feature_discovered)
        DialogPresenter.DialogBuilder.setMessageRes(builder, R.string.pop_up_pro_benefit_message, false, 2)
        // The clicked view is cast with as?, so an argument that is not a View reaches
        // openProScreenAsync as null instead of throwing.
        DialogPresenter.DialogBuilder.setPositiveButtonRes(builder, R.string.purchase_pro_unlock_feature, 0, 0, false,
            { _: Any?, view: Any?, _: Any? -> purchases.openProScreenAsync(view as? android.view.View); Unit }, 14)
        builder.setNegativeButtonRes(R.string.button_cancel, null)
    }
}
