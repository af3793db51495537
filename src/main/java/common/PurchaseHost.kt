/*
 * Lets an activity act as the pro screen for the purchase view model. The view model reports
 * states through showState, which maps them onto the smaller set the screen handles before passing
 * them to onPurchaseStateChanged. Most members have defaults that rely on the implementer being a
 * LauncherActivity.
 */
package common

import android.view.ViewGroup
import app.launcher.AnimatorRegistry
import app.launcher.BannerOwner
import app.launcher.LauncherActivity
import app.launcher.PurchaseViewModel
import app.launcher.ScreenConfig

/**
 * The pro screen as its views see it: the activity, the container the state views are put in and
 * the purchase view model. The view model's states are shown as screen states (showState), each
 * as a banner ([app.launcher.BannerHolder]) this host owns.
 */
interface PurchaseHost : PurchaseViewModel.PurchaseView, BannerOwner {
    var billingController: PurchaseViewModel

    /** The view the state views are put in. */
    fun getContainer(): ViewGroup?

    /** The kind of host (its own enum constant). */
    fun getAnimators(): AnimatorRegistry

    fun setThemeColor(color: Int)

    fun onPurchaseStateChanged(state: PurchaseViewModel.PurchaseState)

    /** The activity showing the screen. */
    fun activity(): LauncherActivity = this as LauncherActivity

    /**
     * This rests on the cast in activity(), which throws a ClassCastException if the implementer
     * is not a LauncherActivity.
     */
    override fun homeActivity(): LauncherActivity = activity()

    override fun viewModel(): PurchaseViewModel = billingController

    override fun onBannerHeight(height: Int) {}

    /** The screen's shared settings. */
    fun components(): Components = Components(ScreenConfig())

    /**
     * Each components() call wraps a fresh ScreenConfig in a new instance of this class; no
     * instance is kept.
     */
    class Components(val config: ScreenConfig)

    /** The view model's state as the state the screen shows. */
    override fun showState(state: PurchaseViewModel.PurchaseState) {
        onPurchaseStateChanged(screenStateOf(state))
    }

    companion object {
        /**
         * States that need no screen of their own are folded together. For example, BUYING and
         * VERIFICATION_RUNNING both become PREPARE_PURCHASE, and any of the four VIEW_ states
         * becomes PRO. States not listed, such as ERROR itself, pass through unchanged.
         */
        fun screenStateOf(state: PurchaseViewModel.PurchaseState): PurchaseViewModel.PurchaseState = when (state) {
            PurchaseViewModel.PurchaseState.BILLING_CLIENT_NOT_READY -> PurchaseViewModel.PurchaseState.ERROR
            PurchaseViewModel.PurchaseState.VERIFICATION_FAILED -> PurchaseViewModel.PurchaseState.ERROR
            PurchaseViewModel.PurchaseState.WAITING_FOR_CONNECTION -> PurchaseViewModel.PurchaseState.TIMEOUT
            PurchaseViewModel.PurchaseState.VERIFICATION_RUNNING -> PurchaseViewModel.PurchaseState.PREPARE_PURCHASE
            PurchaseViewModel.PurchaseState.BUYING -> PurchaseViewModel.PurchaseState.PREPARE_PURCHASE
            PurchaseViewModel.PurchaseState.SHOW_PRO_UNLOCKED -> PurchaseViewModel.PurchaseState.PURCHASED
            PurchaseViewModel.PurchaseState.SHOW_RESUBSCRIBE -> PurchaseViewModel.PurchaseState.OFFER_DIALOG
            PurchaseViewModel.PurchaseState.VIEW_SUB_MONTHLY_OR_YEARLY,
            PurchaseViewModel.PurchaseState.VIEW_SUB_ONLY_YEARLY,
            PurchaseViewModel.PurchaseState.VIEW_BUY_SUB_AND_IAP,
            PurchaseViewModel.PurchaseState.VIEW_ALL_PLANS -> PurchaseViewModel.PurchaseState.PRO
            else -> state
        }
    }
}
