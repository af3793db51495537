/*
 * Drives a purchase screen: it picks which PurchaseState the view shows, loads SKU details through
 * the purchase manager, and runs a purchase for a chosen SKU. The listener callbacks and every
 * purchase step end in updateState, which reads the shared flags buying, showingError and
 * showAllPlans, plus the manager's repository and billing state, and passes one state to the view.
 * A purchase needs its SKU details first: startPurchase records the SKU in pendingSku, and
 * loadSkuDetails starts it again once details arrive. Connection failures set showingError, wait
 * for a connection, then retry the pending SKU.
 */
package app.launcher

import androidx.lifecycle.lifecycleScope
import dralalio.launcher.R
import dralalio.launcher.backend.model.common.CheckSkuRequest
import dralalio.launcher.util.BRException
import dralalio.launcher.util.ServerConnectionException
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registered as both a state listener and a purchase state listener of the purchase manager; every
 * callback just recomputes the screen state.
 */
class PurchaseViewModel(
    private val host: HomeScreen,
    private val view: PurchaseView,
    private val activity: LauncherActivity,
) : PurchaseManager.StateListener, PurchaseManager.PurchaseStateListener {

    val billingManager: PurchaseManager = host.purchases
    private val settings = host.httpClient
    private val remoteConfig = host.remoteConfig

    /**
     * Always present, unlike the offer SKUs below; each purchase method prefers the offer's SKU
     * and falls back to this pair SKU by SKU.
     */
    private val primarySkuPair = billingManager.defaultSkus

    /**
     * Read once at construction, so an offer that starts or ends later does not change which SKUs
     * are loaded or bought.
     */
    private val secondarySkuPair = billingManager.activeOffer?.skuConfig
    private var skuLoadJob: Job? = null

    /**
     * Set only when at least one SKU detail arrived; once true, loadSkuDetails returns at once, so
     * details are never reloaded.
     */
    private var skuDetailsLoaded = false
    private val skuDetailsMap = HashMap<String, SkuDetails>()
    // the sku waiting to be launched after sku details has been loaded
    private var pendingSku: String? = null

    /**
     * True from a purchase launch until a failure or an error update; while true and no IAP is
     * owned, updateState shows BUYING.
     */
    private var buying = false
    @JvmField var showAllPlans = false
    private var showingError = false

    /**
     * Starts true and is cleared when the offer's timer ends; from then on startPurchase only
     * shows an error toast.
     */
    private var initialized = true

    init {
        val offer = billingManager.activeOffer
        if (offer != null) {
            activity.lifecycleScope.launch {
                // Time left on the offer; for example an end time 5000 ms ahead delays 5000 ms,
                // while an end time already passed clears the flag without waiting.
                val wait = (offer.timer.endTime - System.currentTimeMillis())
                if (wait > 0L) {
                    delay(wait)
                }
                initialized = false
            }
        }
    }

    override fun onResume() {
        updateState()
    }

    /**
     * Checks run in priority order: client readiness first, then any repository loading or shown
     * error maps to WAITING_FOR_CONNECTION, then verification, the all-plans toggle and finally
     * the billing state.
     */
    fun updateState() {
        val state = when {
            !isClientReady() -> PurchaseState.BILLING_CLIENT_NOT_READY
            !billingManager.proRepository.loading && !showingError -> {
                when {
                    billingManager.proRepository.verifyFailed -> {
                        PurchaseState.VERIFICATION_FAILED
                    }
                    billingManager.proRepository.verifying -> {
                        PurchaseState.VERIFICATION_RUNNING
                    }
                    showAllPlans -> {
                        PurchaseState.VIEW_ALL_PLANS
                    }
                    else -> {
                        val billingState = getBillingState()
                        when {
                            // A subscription that exists but is neither active nor expired asks
                            // the user to resubscribe, ahead of every other view.
                            billingState.hasSubscription && !billingState.isActive && !billingState.isExpired -> {
                                PurchaseState.SHOW_RESUBSCRIBE
                            }
                            // With an in-app purchase and no purchase running, the pro state is
                            // shown ahead of the buying and plan views.
                            billingState.hasIap && !billingManager.purchaseInProgress -> {
                                PurchaseState.SHOW_PRO_UNLOCKED
                            }
                            buying -> {
                                PurchaseState.BUYING
                            }
                            // The yearly-only flag is checked first, so with both remote flags on
                            // the screen shows VIEW_SUB_ONLY_YEARLY.
                            isYearlyOnlyShown() -> {
                                PurchaseState.VIEW_SUB_ONLY_YEARLY
                            }
                            isMonthlySubShown() -> {
                                PurchaseState.VIEW_SUB_MONTHLY_OR_YEARLY
                            }
                            else -> {
                                PurchaseState.VIEW_BUY_SUB_AND_IAP
                            }
                        }
                    }
                }
            }
            else -> {
                PurchaseState.WAITING_FOR_CONNECTION
            }
        }
        view.showState(state)
    }

    override fun onPurchaseUpdated(state: BillingState) {
        // Only errors clear buying; any other update leaves it as it was and just recomputes the
        // state.
        if (state.isError) {
            buying = false
        }
        updateState()
    }

    fun getBillingState(): BillingState {
        return billingManager.state
    }

    private fun isClientReady(): Boolean {
        return if (billingManager.billingClient.isReady) {
            true
        } else {
            // Reports again on every check, so each updateState while the client is not ready
            // reports once more.
            billingManager.flowController.reportNotReady()
            false
        }
    }

    fun isMonthlySubShown(): Boolean {
        // A null from remote config counts as false, so the monthly plan stays hidden unless the
        // flag is set.
        return remoteConfig.getBoolean("show_monthly_sub") ?: false
    }

    fun isYearlyOnlyShown(): Boolean {
        return remoteConfig.getBoolean("only_show_sub_plan") ?: false
    }

    fun purchaseYearlySub() {
        startPurchase(secondarySkuPair?.yearlySku ?: primarySkuPair.yearlySku)
    }

    /**
     * Starts a purchase of the in-app product SKU, the offer's one first.
     */
    fun updateIapSku() {
        startPurchase(secondarySkuPair?.iapSku ?: primarySkuPair.iapSku)
    }

    /** Buys the monthly subscription (the offer's when an offer runs). */
    fun updateSubSku() {
        startPurchase(secondarySkuPair?.monthlySku ?: primarySkuPair.monthlySku)
    }

    /** Loads the sku details of the offered subscriptions and in-app products. */
    fun loadSkuDetails() {
        if (skuDetailsLoaded) {
            return
        }

        // listOfNotNull drops absent SKUs; with no offer and all primary SKUs set, this gives two
        // subscription SKUs and one IAP SKU.
        val subSkus = listOfNotNull(
            primarySkuPair.monthlySku,
            primarySkuPair.yearlySku,
            secondarySkuPair?.monthlySku,
            secondarySkuPair?.yearlySku,
        )
        val iapSkus = listOfNotNull(primarySkuPair.iapSku, secondarySkuPair?.iapSku)

        // Cancels an earlier load still running, so only one job fills skuDetailsMap.
        skuLoadJob?.cancel()
        skuLoadJob = activity.launch {
            // The block rethrows every BRException so the retry wrapper sees the failure;
            // recoverable ones first wait for a connection.
            RetryHelper.withRetry {
                AppLogger.d("trying to load sku details")
                try {
                    val iapDetails = billingManager.querySkuDetails(iapSkus, false)
                    val subDetails = billingManager.querySkuDetails(subSkus, true)
                    (iapDetails + subDetails).forEach {
                        skuDetailsMap[it.sku] = it
                    }
                    AppLogger.d("sku details loaded")
                } catch (e: BRException) {
                    // wait for a connection before the next attempt
                    if (e.isRecoverable()) {
                        settings.awaitConnection()
                    }
                    throw e
                }
            }

            // An empty result leaves the flag false, so a later call loads again.
            if (skuDetailsMap.isNotEmpty()) {
                skuDetailsLoaded = true
            }
            showingError = false
            updateState()
            // A purchase requested before the details arrived is started now, but only if some
            // details were loaded.
            val sku = pendingSku
            if (skuDetailsLoaded && sku != null) {
                startPurchase(sku)
            }
        }
    }

    /**
     * Stores the SKU before any check, so a later load or reconnect can retry the same SKU.
     */
    fun startPurchase(sku: String) {
        if (!initialized) {
            val context = host.context
            context.toast(R.string.error_unknown, context, 0)
            return
        }
        pendingSku = sku
        host.purchaseInProgress.start()
        val details = skuDetailsMap[sku]
        if (skuDetailsLoaded && details != null) {
            // Returns after pendingSku is set and purchaseInProgress has started, without changing
            // buying.
            if (activity.shouldSkipBackPress) {
                return
            }
            buying = true
            updateState()
            activity.launch { purchaseFlow(sku, details) }
        } else {
            // Offline: show an error toast and try loading details again, which starts the
            // purchase if the load succeeds. Online: show the error state and wait for a
            // connection.
            if (settings.isOffline()) {
                android.widget.Toast.makeText(activity, activity.getString(R.string.error_unknown), android.widget.Toast.LENGTH_SHORT).show()
                loadSkuDetails()
            } else {
                activity.launch {
                    showingError = true
                    updateState()
                    settings.awaitConnection()
                }
            }
        }
    }

    /**
     * Asks the server to check the SKU on the IO dispatcher before opening billing; a
     * ServerConnectionException ends the flow before the billing flow opens.
     */
    private suspend fun purchaseFlow(sku: String, details: SkuDetails) {
        try {
            withContext(Dispatchers.IO) {
                settings.postJson(
                    "https://app.example/api/check-sku",
                    CheckSkuRequest(sku, "501"),
                    CheckSkuRequest.serializer(),
                    false
                )
            }
        } catch (e: ServerConnectionException) {
            if (settings.isOffline()) {
                // The dialog is shown only while the activity is alive; the buying reset below
                // runs either way.
                if (!activity.isDestroyed) {
                    host.dialogHost.showDialog(false, null) {
                        titleRes = R.string.purchase_not_completed
                        message(R.string.error_no_server_connection)
                        okButton(R.string.button_okay)
                    }
                }
                buying = false
                updateState()
            } else {
                buying = false
                showingError = true
                updateState()
                settings.awaitConnection()
                showingError = false
                // After the connection returns, the pending SKU is started again from the
                // beginning, including the server check.
                pendingSku?.let {
                    startPurchase(it)
                }
                updateState()
            }
            return
        }


        // launch billing flow
        view.verifyPurchases()
        host.analytics.trackEvent("pro_purchase_flow_open")
        try {
            billingManager.launchBillingFlow(activity, details, null)
        } catch (e: BRException) {
            // Recoverable billing errors always wait and retry; non-recoverable ones retry only
            // when not offline, and offline just resets buying.
            if (e.isRecoverable()) {
                buying = false
                showingError = true
                updateState()
                settings.awaitConnection()
                showingError = false
                pendingSku?.let {
                    startPurchase(it)
                }
                updateState()
            } else {
                if (settings.isOffline()) {
                    buying = false
                    updateState()
                } else {
                    buying = false
                    showingError = true
                    updateState()
                    settings.awaitConnection()
                    showingError = false
                    pendingSku?.let {
                        startPurchase(it)
                    }
                    updateState()
                }
            }
        }
    }

    /** The purchase state changed: the screen follows. */
    override fun onStateChanged(state: app.launcher.PurchaseState) {
        updateState()
    }

    /** The screen is shown: the SKU details are loaded (once). */
    fun onAttach() {
        loadSkuDetails()
    }

    companion object

    /** Receives the purchase states to display. */
    interface PurchaseView {
        /**
         * Awaited inside purchaseFlow, so the billing flow opens only after it returns.
         */
        suspend fun verifyPurchases()
        fun showState(state: PurchaseState)
    }

    /** Possible billing and UI states. */
    enum class PurchaseState {
        NONE,
        BUYING,
        SHOW_RESUBSCRIBE,
        VIEW_SUB_MONTHLY_OR_YEARLY,
        VIEW_SUB_ONLY_YEARLY,
        VIEW_BUY_SUB_AND_IAP,
        VIEW_ALL_PLANS,
        SHOW_PRO_UNLOCKED,
        WAITING_FOR_CONNECTION,
        VERIFICATION_RUNNING,
        VERIFICATION_FAILED,
        BILLING_CLIENT_NOT_READY,

        // The states the pro screen shows (see common.PurchaseHost.screenStateOf).
        PRO,
        TIMEOUT,
        STALL,
        PROMO,
        TRIAL,
        ERROR,
        PURCHASED,
        BANNER,
        PROMO_DIALOG,
        OFFER_DIALOG,
        PREPARE_PURCHASE,
    }

}
