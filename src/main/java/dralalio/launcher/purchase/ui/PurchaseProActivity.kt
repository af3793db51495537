/*
 * Runs the pro-purchase screen by turning the purchase state reported by a PurchaseViewModel into
 * two views: a content layout picked by whether the state is PURCHASED, and an overlay screen
 * picked by the exact state. onCreate builds the controller, and onStart registers it with the
 * billing manager. After an 800 ms delay on first start, state changes are allowed through, and
 * onStop unregisters the controller and cancels the highlight animation. Each state change runs in
 * a coroutine guarded by a mutex, so views are swapped one change at a time. verifyPurchases
 * suspends until the most recently launched swap finishes.
 */
package dralalio.launcher.purchase.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import dralalio.launcher.R
import dralalio.launcher.ui.ImmersiveActivity
import dralalio.launcher.util.SwitchCaseException
import app.launcher.AppLogger
import common.AppVariant
import common.BannerScreen
import app.launcher.CommonUtils
import common.ErrorScreen
import common.FeatureFlags
import app.launcher.AnimatorRegistry
import app.launcher.InflatedLayoutHolder
import app.launcher.LauncherActivity
import app.launcher.themeHolder
import common.LockedLayout
import common.OfferScreen
import common.PromoScreen
import common.ProgressScreen
import app.launcher.PurchaseDialog
import common.PurchaseHost
import common.PurchaseStateView
import app.launcher.PurchaseViewModel
import app.launcher.PurchaseViewModel.PurchaseState
import app.launcher.PurchaseViewModel.PurchaseView
import app.launcher.Screen
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PurchaseProActivity : LauncherActivity(), PurchaseView, PurchaseHost {

    private var rootView: ViewGroup? = null

    private var contentView: InflatedLayoutHolder? = null
    private var purchaseView: PurchaseStateView? = null
    override lateinit var billingController: PurchaseViewModel

    /**
     * The last state that was applied, so a repeat of the same state is skipped without touching
     * any view.
     */
    private var lastState: PurchaseState = PurchaseState.NONE
    /**
     * Tracks which content layout is shown. It starts as NONE, so the first applied state always
     * builds a content layout.
     */
    private var lockSate: LockState = LockState.NONE

    private var started = false

    /**
     * Serializes state handling. A queued coroutine reads pendingState only once it holds the
     * lock. If A and then B arrive quickly, both coroutines read B, and the second returns early
     * because lastState is already B.
     */
    private val stateFlow = Mutex()
    private var pendingState: PurchaseState = PurchaseState.NONE

    /**
     * Holds only the newest job, since each state change overwrites it.
     */
    private var purchaseJob: Job? = null

    override fun getContainer(): ViewGroup? = rootView

    override fun getAnimators(): AnimatorRegistry = AppVariant.PRO

    override fun setThemeColor(color: Int) {
        contentView?.onResourceChanged(color)
    }

    /**
     * The light navigation bar flag is added only when immersive flags are supported and
     * animations are enabled. The hide-navigation layout flag is always added.
     */
    override fun getExtraUiFlags(): Int {
        var flags = 0

        if (FeatureFlags.supportsImmersiveFlags && !CommonUtils.isAnimationDisabled(this)) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        return flags
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(settings.themeHolder.themeResId())
        setContentView(R.layout.purchase_activity_base)

        rootView = findViewById(R.id.root_view)

        billingController = PurchaseViewModel(settings, this, this)
    }

    override suspend fun verifyPurchases() {
        purchaseJob?.join()
    }

    override fun onStart() {
        super.onStart()

        if (!started) {
            // purchase state changes are ignored until this short delay has passed
            launch {
                delay(800)

                started = true
                // Called after started is set, so the state reported here is no longer dropped by
                // onPurchaseStateChanged.
                billingController.updateState()
            }
        }

        contentView?.onAttach()

        // When highlightAnimator is null, the comparison with false fails, so elevation is
        // reapplied only when an animator exists and is idle.
        purchaseView?.apply {
            if (highlightAnimator?.isAnimating == false) {
                subtitleView?.let { applyElevation(it) }
            }
        }

        billingController.billingManager.refreshState()
        // This check keeps repeated start and stop cycles from adding the controller to the
        // purchase listeners twice.
        if (!billingController.billingManager.purchaseListeners.contains(billingController)) {
            billingController.billingManager.purchaseListeners.add(billingController)
        }
        billingController.billingManager.addStateListener(billingController)

        billingController.updateState()
        billingController.onAttach()
    }


    override fun onStop() {
        super.onStop()

        contentView?.onDetach()

        purchaseView?.apply {
            highlightAnimator?.cancel()
            highlightAnimator = null
        }

        // Undoes both registrations made in onStart.
        billingController.billingManager.purchaseListeners.remove(billingController)
        billingController.billingManager.stateListeners.remove(billingController)
    }

    override fun onPurchaseStateChanged(state: PurchaseState) {
        AppLogger.debug("onPurchaseStateChanged: $state")

        // States reported before the startup delay ends are discarded rather than queued.
        if (!started) {
            return
        }

        pendingState = state

        purchaseJob = launch {
            stateFlow.withLock {
                val newState = pendingState
                if (lastState == newState) {
                    return@withLock
                }

                lastState = newState

                purchaseView?.animateInSuspend()

                // Only PURCHASED unlocks. Every other state, including PRO, maps to LOCKED.
                val skuState = when (newState) {
                    PurchaseState.PURCHASED -> LockState.UNLOCKED
                    else -> LockState.LOCKED
                }
                if (lockSate != skuState) {
                    lockSate = skuState

                    // The old content is detached and removed before its replacement is created,
                    // and the new one is attached only after awaitLayout returns.
                    contentView?.onDetach()
                    contentView?.removeView()
                    this@PurchaseProActivity.contentView = when (lockSate) {
                        LockState.NONE -> null
                        LockState.UNLOCKED -> PurchaseDialog(this@PurchaseProActivity, billingController)
                        LockState.LOCKED -> LockedLayout(this@PurchaseProActivity)
                    }

                    contentView?.awaitLayout()

                    contentView?.onAttach()
                }

                // The overlay is rebuilt on every applied state change, even when the lock state
                // is unchanged. It may be null.
                purchaseView = createPurchaseView(this@PurchaseProActivity, newState)
            }
            // This runs after the lock is released, on whatever purchaseView holds at that moment.
            purchaseView?.onAttach()
        }
    }

    enum class LockState {
        NONE,
        UNLOCKED,
        LOCKED
    }

    companion object {
        /**
         * PRO and PURCHASED produce no overlay. ErrorScreen and PromoScreen take a number that
         * separates their variants, and any state not listed throws SwitchCaseException with the
         * state's name.
         */
        private fun createPurchaseView(purchaseView: PurchaseProActivity, state: PurchaseState): PurchaseStateView? {
            return when (state) {
                PurchaseState.PRO -> null
                PurchaseState.TIMEOUT -> ErrorScreen(purchaseView, 0)
                PurchaseState.STALL -> ErrorScreen(purchaseView, 1)
                PurchaseState.PROMO -> PromoScreen(purchaseView, 0)
                PurchaseState.TRIAL -> PromoScreen(purchaseView, 1)
                PurchaseState.ERROR -> ErrorScreen(purchaseView)

                PurchaseState.PURCHASED -> null
                PurchaseState.BANNER -> BannerScreen(purchaseView)
                PurchaseState.PROMO_DIALOG -> PromoScreen(purchaseView)
                PurchaseState.OFFER_DIALOG -> OfferScreen(purchaseView)

                PurchaseState.PREPARE_PURCHASE -> ProgressScreen(purchaseView)

                else -> throw SwitchCaseException(state.toString())
            }
        }
    }
}
