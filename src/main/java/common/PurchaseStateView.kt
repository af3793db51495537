package common

import android.animation.ValueAnimator
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A state of the pro screen shown as a card at the bottom of its container: a title, a subtitle
 * and, for some states, a progress bar or an action button.
 */
abstract class PurchaseStateView(val host: PurchaseHost) {
    /** The running highlight of the subtitle, if any. */
    var highlightAnimator: HighlightAnimator? = null

    val view: LinearLayout
    val titleView: TextView
    var subtitleView: TextView? = null

    init {
        val context = host.activity()
        view = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 32, 48, 48)
            alpha = 0f
        }
        titleView = TextView(context).apply { textSize = 20f }
        view.addView(titleView)
    }

    /** A subtitle below the title. */
    protected fun subtitle(text: CharSequence?) {
        val subtitle = TextView(host.activity()).apply { this.text = text }
        view.addView(subtitle)
        subtitleView = subtitle
    }

    protected fun progress() {
        view.addView(ProgressBar(host.activity()))
    }

    protected fun button(text: CharSequence, onClick: () -> Unit) {
        view.addView(Button(host.activity()).apply {
            this.text = text
            setOnClickListener { onClick() }
        })
    }

    /** Lifts the view above the card. */
    fun applyElevation(target: View) {
        target.elevation = 8f * target.resources.displayMetrics.density
    }

    /** Adds the card to the container (once). */
    fun onAttach() {
        val container = host.getContainer() ?: return
        if (view.parent == null) {
            container.addView(view, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM,
            ))
            view.animate().alpha(1f).setDuration(200L).start()
        }
        subtitleView?.let { subtitle ->
            val animator = HighlightAnimator(subtitle)
            highlightAnimator = animator
            animator.start()
        }
    }

    /**
     * The screen leaves this state: fades the card out and takes it off the container, returning
     * once it is gone (the next state's card then shows in its place).
     */
    suspend fun animateInSuspend() {
        suspendCancellableCoroutine<Unit> { continuation ->
            view.animate().alpha(0f).setDuration(200L).withEndAction {
                (view.parent as? ViewGroup)?.removeView(view)
                if (continuation.isActive) continuation.resume(Unit)
            }.start()
            continuation.invokeOnCancellation { view.animate().cancel() }
        }
    }

    /** Pulses a view once to draw the eye to it. */
    class HighlightAnimator(private val target: View) {
        private val animator = ValueAnimator.ofFloat(1f, 1.05f, 1f).setDuration(600L)

        init {
            animator.addUpdateListener {
                val scale = it.animatedValue as Float
                target.scaleX = scale
                target.scaleY = scale
            }
        }

        val isAnimating: Boolean get() = animator.isRunning

        fun start() = animator.start()

        fun cancel() = animator.cancel()
    }
}

/** The purchase cannot go on: no connection to the store (kind 0) or it stalls (1); retry loads again. */
class ErrorScreen(host: PurchaseHost, kind: Int = 2) : PurchaseStateView(host) {
    init {
        val context = host.activity()
        titleView.setText(if (kind == 2) dralalio.launcher.R.string.purchase_failed else dralalio.launcher.R.string.purchase_not_completed)
        subtitle(context.getText(if (kind == 2) dralalio.launcher.R.string.error_unknown else dralalio.launcher.R.string.error_no_server_connection))
        button(context.getText(dralalio.launcher.R.string.error_no_network_button)) { host.billingController.loadSkuDetails() }
    }
}

/** A purchase is being prepared or verified. */
class ProgressScreen(host: PurchaseHost) : PurchaseStateView(host) {
    init {
        titleView.setText(dralalio.launcher.R.string.purchase_pro_title)
        progress()
    }
}

/** The current offer (kind 0) or free trial (kind 1), with its purchase button. */
class PromoScreen(host: PurchaseHost, kind: Int = 0) : PurchaseStateView(host) {
    init {
        val manager = host.billingController.billingManager
        titleView.setText(dralalio.launcher.R.string.purchase_special_offer)
        val trial = manager.buildPurchaseButton(manager.getFreeTrialDays(manager.getDefaultSkus().yearly), false)
        subtitle(if (kind == 1) trial else manager.activeOffer?.text ?: trial)
        button(host.activity().getText(dralalio.launcher.R.string.purchase_pro_title)) { host.billingController.purchaseYearlySub() }
    }
}

/** Offers to subscribe again after a subscription ended. */
class OfferScreen(host: PurchaseHost) : PurchaseStateView(host) {
    init {
        titleView.setText(dralalio.launcher.R.string.purchase_pro_title)
        subtitle(host.billingController.billingManager.getUpgradeText())
        button(host.activity().getText(dralalio.launcher.R.string.purchase_pro_unlock_feature)) { host.billingController.purchaseYearlySub() }
    }
}

/** A banner of the pro screen: the upgrade text. */
class BannerScreen(host: PurchaseHost) : PurchaseStateView(host) {
    init {
        titleView.text = host.billingController.billingManager.getUpgradeText()
    }
}
