/*
 * Turns each pro-screen state into a banner. The base class is given the shared banner layout, and
 * each subclass's bind sets the header and calls subtitle, progress or button for the parts it
 * needs. onAttach runs bind before the subtitle is lifted. Every retry or purchase button calls
 * back into the host's billing controller.
 */
package common

import android.view.View
import app.launcher.BannerHolder
import dralalio.launcher.R

/**
 * A state of the pro screen shown as its banner ([BannerHolder]) at the bottom of its container:
 * a title, a subtitle and, for some states, a progress bar or an action button.
 */
abstract class PurchaseStateView(val host: PurchaseHost) : BannerHolder(host, R.layout.purchase_banner) {

    /** Fills the banner in (bind) and lifts its subtitle above it. */
    fun onAttach() {
        bind()
        // This runs after bind because subtitle() is what sets subtitleView. When bind set no
        // subtitle and subtitleView is still null, nothing is lifted.
        subtitleView?.let { applyElevation(it) }
    }

    /** A subtitle below the title. */
    protected fun subtitle(text: CharSequence?) {
        // The loading text view is reused as the subtitle line, and it is made visible even when
        // the text is null.
        val subtitle = getLoadingTextView()
        subtitle.text = text
        subtitle.visibility = View.VISIBLE
        subtitleView = subtitle
    }

    protected fun progress() {
        bannerView.findViewById<View>(R.id.loading_animation_view).visibility = View.VISIBLE
    }

    protected fun button(text: CharSequence, onClick: () -> Unit) {
        primaryButton.text = text
        primaryButton.visibility = View.VISIBLE
        // Each call replaces the earlier click listener, so only the last action set on the button
        // runs.
        primaryButton.setOnClickListener { onClick() }
    }
}

/** The purchase cannot go on: no connection to the store (kind 0) or it stalls (1); retry loads again. */
class ErrorScreen(host: PurchaseHost, private val kind: Int = 2) : PurchaseStateView(host) {
    override fun bind() {
        // Only kind 2, the default, gives the failed texts. Any other kind, 0 and 1 alike, shows
        // the not-completed header with the no-connection error.
        headerTextView.setText(if (kind == 2) R.string.purchase_failed else R.string.purchase_not_completed)
        subtitle(context.getText(if (kind == 2) R.string.error_unknown else R.string.error_no_server_connection))
        button(context.getText(R.string.error_no_network_button)) { host.billingController.loadSkuDetails() }
    }
}

/** A purchase is being prepared or verified. */
class ProgressScreen(host: PurchaseHost) : PurchaseStateView(host) {
    override fun bind() {
        headerTextView.setText(R.string.purchase_pro_title)
        progress()
    }
}

/** The current offer (kind 0) or free trial (kind 1), with its purchase button. */
class PromoScreen(host: PurchaseHost, private val kind: Int = 0) : PurchaseStateView(host) {
    override fun bind() {
        val manager = host.billingController.billingManager
        headerTextView.setText(R.string.purchase_special_offer)
        val trial = manager.buildPurchaseButton(manager.getFreeTrialDays(manager.getDefaultSkus().yearly), false)
        // Kind 1 always shows the trial text. Other kinds prefer the active offer's text and fall
        // back to the trial text, which may itself be null.
        subtitle(if (kind == 1) trial else manager.activeOffer?.text ?: trial)
        button(context.getText(R.string.purchase_pro_title)) { host.billingController.purchaseYearlySub() }
    }
}

/** Offers to subscribe again after a subscription ended. */
class OfferScreen(host: PurchaseHost) : PurchaseStateView(host) {
    override fun bind() {
        headerTextView.setText(R.string.purchase_pro_title)
        subtitle(host.billingController.billingManager.getUpgradeText())
        button(context.getText(R.string.purchase_pro_unlock_feature)) { host.billingController.purchaseYearlySub() }
    }
}

/** A banner of the pro screen: the upgrade text. */
class BannerScreen(host: PurchaseHost) : PurchaseStateView(host) {
    override fun bind() {
        headerTextView.text = host.billingController.billingManager.getUpgradeText()
    }
}
