/*
 * Turns Play Billing purchases into the launcher's pro state and decides which pro offers, buttons
 * and promo cards to show. A single BillingClient is created with this manager as its purchases
 * listener and shared with ProRepository, which queries purchases and resolves the PurchaseState
 * held in stateRef. launchBillingFlow and querySkuDetails wrap the client's callbacks so callers
 * can suspend on them, through a channel and a CompletableDeferred. SKU ids, free-trial lengths
 * and offer windows come from remote config, and SKUs are read by their dot-separated segments.
 * refreshState recomputes the state and notifies both listener lists, and openProScreen either
 * starts the pro activity or leaves a pending request. Field order matters because later
 * initializers read earlier fields.
 */
package app.launcher

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import dralalio.launcher.R
import dralalio.launcher.backend.model.common.PurchaseInfoRequest
import dralalio.launcher.purchase.PurchaseInfoResponse
import dralalio.launcher.purchase.ui.PurchaseProActivity
import dralalio.launcher.savesystem.Database
import dralalio.launcher.util.BRException
import dralalio.launcher.util.HttpException
import dralalio.launcher.util.InvalidServerResponse
import dralalio.launcher.util.PVException
import dralalio.launcher.util.ServerConnectionException
import dralalio.launcher.util.SwitchCaseException

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import com.android.billingclient.api.SkuDetailsResult as SkuDetailsQueryResult
import com.android.billingclient.api.BillingResult as BillingStatus
import com.android.billingclient.api.PurchasesUpdatedListener as PurchasesListener

/**
 * Receives billing results as the purchases listener, registers with remote config, and supplies
 * the home screen's pro promo cards as a PromoCardProvider.
 */
class PurchaseManager(
        val scope: CoroutineScope,
        val prefs: SharedPreferences,
        val remoteConfig: RemoteConfig,
        val context: Context,
        val promoRouter: ActionDispatcher,
        val analytics: AnalyticsManager,
        val database: Database,
        val pendingUi: HomeActivityController,
        httpClient: HttpClient,
        appConfig: FeedConfig,
        val billingConfig: BillingConfig
) : PurchasesListener, PromoListener, PromoCardProvider {
    /**
     * Static bridges that take a mask; a set bit makes the call use that parameter's default value
     * instead of the passed one.
     */
    companion object {
        /** addStateListener with its default arguments, as Java callers make it; mask bit 2 takes notifyNow's default. */
        @JvmStatic
        fun addStateListener(manager: PurchaseManager, listener: PurchaseStateListener, notifyNow: Boolean, mask: Int) {
            // For example, mask 2 with notifyNow true still passes false, so the listener is not
            // called at once.
            manager.addStateListener(listener, if (mask and 2 != 0) false else notifyNow)
        }

        /** refreshState with its default arguments; mask bit 1 drops the listener, bit 2 takes force's default. */
        @JvmStatic
        fun refreshState(manager: PurchaseManager, listener: PurchaseStateListener?, force: Boolean, mask: Int) {
            // For example, mask 3 calls refreshState(null, false) whatever listener and force were
            // given.
            manager.refreshState(if (mask and 1 != 0) null else listener, if (mask and 2 != 0) false else force)
        }

        /** refreshState without a listener; mask bit 1 takes force's default. */
        @JvmStatic
        fun `refreshState$default`(manager: PurchaseManager, force: Boolean, mask: Int) {
            // Mask bit 1 is the only bit read here; force is dropped to false when it is set.
            manager.refreshState(null, if (mask and 1 != 0) false else force)
        }

        /** Opens the pro screen from an activity; mask bit 2 drops the view. */
        @JvmStatic
        fun launchPurchase(activity: Activity, view: View?, mask: Int) {
            // Takes the manager from the Koin global container, so Koin must be started before
            // this is called.
            val manager = org.koin.core.context.GlobalContext.get().get<PurchaseManager>()
            // The elvis binds inside the else branch: without bit 2, a null view falls back to the
            // window's decor view. With bit 2 the view is null, and openProScreen takes its
            // pending path instead of starting the activity.
            manager.openProScreen(if (mask and 2 != 0) null else view ?: activity.window?.decorView, Extension.NONE)
        }
    }

    /**
     * In the shown code this is written only by launchBillingFlow, which clears it after a result
     * with code 0.
     */
    var purchaseInProgress = false
    /**
     * The purchase cache that the BillingState getter, getActiveSubscriptionType and
     * purchaseDateQuery read.
     */
    @JvmField val proCache = database.proCache
    /**
     * Created before proRepository and flowController, which both receive this instance. Assigning
     * a new client to this var later would not change the references they already hold.
     */
    var billingClient: BillingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
    /**
     * Must be declared before stateRef, whose initializer calls proRepository.resolveState.
     */
    val proRepository = ProRepository(
            this,
            scope,
            remoteConfig,
            prefs,
            context,
            analytics,
            database,
            billingClient,
            httpClient
    )

    // Results delivered to onPurchasesUpdated, awaited by launchBillingFlow
    val purchaseUpdates by lazy { Channel<BillingStatus>(Channel.CONFLATED) }
    var listeners = ArrayList<RefreshCallback>()
    /**
     * Filled by addStateListener. refreshState walks a copy of this list.
     */
    val stateListeners = ArrayList<PurchaseStateListener>()
    /**
     * The first state is built during construction from appConfig.current. refreshState later
     * rebuilds it from the database instead.
     */
    val stateRef: AtomicReference<PurchaseState> = AtomicReference(
            proRepository.resolveState(
                    PurchaseStateFactory.create(this, context, prefs, appConfig.current, true)
            )
    )
    /**
     * Gets this manager back. getActiveOffer reads its fields and calls this manager's methods
     * through manager.purchaseManager.
     */
    val offerManager: OfferManager = OfferManager(context, prefs, remoteConfig, this)

    /**
     * Runs after the fields declared above it and before flowController below is created.
     */
    init {
        remoteConfig.addListener(this)
    }

    /**
     * The block given to FlowController runs whenever that controller invokes it. It may set a
     * boot flag, dispatches the pro promotion, reloads purchases with the cache invalidated, and
     * then calls proRepository.onReady.
     */
    val flowController = FlowController(scope, billingClient, analytics) {
        // setBootFlagCoroutine is started only while this preference is false. It runs in
        // proRepository's scope, so the block does not wait for it.
        if (!proRepository.prefs.getBoolean("dralalio.launcher.key.BPixDkGG9H", false)) {
            proRepository.scope.launch {
                setBootFlagCoroutine(proRepository)
            }
        }

        promoRouter.dispatch(PromoType.PRO_PROMOTION, this@PurchaseManager)
        // Invalidating the cache here makes the reload ask the billing client again instead of
        // reusing stored purchases.
        refreshPurchases(true)
        proRepository.onReady()
    }

    /**
     * For callers outside a coroutine. By default it does not invalidate the cache.
     */
    fun refreshPurchasesAsync(invalidateCache: Boolean = false) {
        scope.launch {
            refreshPurchases(invalidateCache)
        }
    }

    /**
     * With notifyNow the listener hears the current state before it is registered. Without it, the
     * listener hears only later changes sent by refreshState.
     */
    fun addStateListener(listener: PurchaseStateListener, notifyNow: Boolean = false) {
        if (notifyNow) {
            listener.onStateChanged(getState())
        }
        stateListeners.add(listener)
    }

    fun openProScreenAsync(view: View? = null) {
        scope.launch {
            openProScreen(view, Extension.NONE)
        }
    }

    /**
     * Dispatches PRO_PROMOTION again with this provider, so the router can ask shouldShowPromoCard
     * and createPromoCard anew.
     */
    override fun recreateRequests() {
        promoRouter.dispatch(PromoType.PRO_PROMOTION, this)
    }

    /**
     * Suspends until the purchase screen reports back. It returns normally only for response code
     * 0, and every other code ends in a BRException after the handling below.
     */
    suspend fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails, purchase: ProUpPurchase?) {
        val skuDetailsList = ArrayList<SkuDetails>()
        skuDetailsList.add(skuDetails)
        var oldPurchaseToken: String? = null
        val prorationMode: Int
        // An existing purchase makes this an upgrade. An empty or null purchase token throws
        // before the billing client is called.
        if (purchase != null) {
            oldPurchaseToken = purchase.purchaseToken
            if (TextUtils.isEmpty(oldPurchaseToken) && TextUtils.isEmpty(null)) {
                throw IllegalArgumentException("Old SKU purchase token/id must be provided.")
            }
            prorationMode = 3
        } else {
            prorationMode = 0
        }
        if (skuDetailsList.isEmpty()) {
            throw IllegalArgumentException("SkuDetails must be provided.")
        }
        for (i in 0 until skuDetailsList.size) {
            if (skuDetailsList[i] == null) {
                throw IllegalArgumentException("SKU cannot be null.")
            }
        }
        // The billing client checks the details, starts the Play billing screen and reports the
        // outcome, a failure to start it as well, to onPurchasesUpdated, which picks it up below.
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
        // Subscription update params are added only when an old token was read, so a first
        // purchase carries only the SKU details.
        if (oldPurchaseToken != null) {
            flowParams.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldPurchaseToken)
                    .setSubscriptionReplacementMode(prorationMode)
                    .build())
        }
        billingClient.launchBillingFlow(activity, flowParams.build())

        // Every outcome of the launch, a failure as well, reports through onPurchasesUpdated,
        // so this receive always has a status to wait for. On a successful
        // launch it waits until the billing screen sends its result.
        val result = purchaseUpdates.receive()
        val responseCode = result.responseCode
        DebugLog.log("onPurchasesUpdated; response code: $responseCode")
        // Code -1 is reported, and the connection is reconnected before the exception is thrown.
        if (responseCode == -1) {
            ErrorReporter.report(BRException(result), null)
            flowController.reconnect()
        } else {
            // Code 0 clears the in-progress flag and reloads purchases with the cache invalidated,
            // so the new purchase reaches the pro state.
            if (responseCode == 0) {
                purchaseInProgress = false
                refreshPurchases(true)
                return
            }
            // Codes 1, 2 and 6 throw without a report. Code 7 reloads purchases without
            // invalidating the cache and then throws. Any other code is reported and then thrown.
            if (responseCode != 1 && responseCode != 2 && responseCode != 6) {
                if (responseCode != 7) {
                    ErrorReporter.report(BRException(result), null)
                } else {
                    refreshPurchases(false)
                }
            }
        }
        throw BRException(result)
    }

    /**
     * proRepository does the querying and works out the new state.
     */
    suspend fun refreshPurchases(invalidateCache: Boolean) {
        proRepository.queryPurchases(invalidateCache)
    }

    fun getUpgradeText(): CharSequence {
        return context.getString(R.string.upgrade_to_pro)
    }

    /**
     * A lock-free read of the current state, set in the constructor and replaced by refreshState.
     */
    fun getState(): PurchaseState {
        return stateRef.get()
    }

    /**
     * Maps trial days to button text. 7 gives a week, 14 gives two weeks, 30 to 59 give a month,
     * and 60 or more give two months. null and any other value, such as 0 or 10, give null.
     * shortVersion true selects the resources whose names end in _long.
     */
    fun buildPurchaseButton(freeTrial: Int?, shortVersion: Boolean): CharSequence? {
        return when {
            freeTrial == null -> null
            freeTrial == 7 -> context.getText(
                    if (shortVersion) {
                        R.string.sub_button_free_week_long
                    } else {
                        R.string.sub_button_free_week
                    }
            )
            freeTrial == 14 -> context.getText(
                    if (shortVersion) {
                        R.string.sub_button_two_free_weeks_long
                    } else {
                        R.string.sub_button_two_free_weeks
                    }
            )
            freeTrial in 30..59 -> context.getText(
                    if (shortVersion) {
                        R.string.sub_button_free_month_long
                    } else {
                        R.string.sub_button_free_month
                    }
            )
            // For example, 61 days, the default for several SKU positions, falls here and shows
            // the two-months text.
            freeTrial in 60..Int.MAX_VALUE -> context.getText(
                    if (shortVersion) {
                        R.string.sub_button_free_two_months_long
                    } else {
                        R.string.sub_button_free_two_months
                    }
            )
            else -> null
        }
    }

    /**
     * Valid only when parseProSku accepts the id. The fourth segment then picks the plan:
     * "7.sub.pro.yearly" gives YEARLY, "6.iap.pro.lifetime" gives LIFETIME, and "5.sub.pro.weekly"
     * gives null.
     */
    fun parsePlanType(planId: String): PurchaseType? {
        parseProSku(planId) ?: return null
        return when (planId.split(".")[3]) {
            "yearly" -> PurchaseType.YEARLY
            "lifetime" -> PurchaseType.LIFETIME
            "monthly" -> PurchaseType.MONTHLY
            else -> null
        }
    }

    /**
     * An empty list returns at once without touching the billing client. Otherwise the result is
     * returned only for code 0, and a null details list becomes an empty list.
     */
    suspend fun querySkuDetails(skus: List<String>, sub: Boolean): List<SkuDetails> {
        if (skus.isEmpty()) {
            return emptyList()
        }

        val skuList = ArrayList(skus)
        val skuType = if (sub) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP
        val client = billingClient
        val deferred = CompletableDeferred<SkuDetailsQueryResult>()
        // The listener gets the deferred, so await below resumes once the billing client's answer
        // completes it.
        val listener = SkuDetailsDeferredListener(deferred)
        // The billing client answers the listener in every case: with the details, or with the
        // failure (a disconnected service, a time-out) when the query could not run.
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build(), listener)
        val queryResult = deferred.await()

        val billingResult = queryResult.billingResult
        // Code -1 is reported and triggers a reconnect. Codes 2 and 6 throw without a report.
        // Other failures are reported and then thrown.
        when (billingResult.responseCode) {
            -1 -> {
                ErrorReporter.report(BRException(billingResult), null)
                flowController.reconnect()
            }
            0 -> return queryResult.skuDetailsList ?: emptyList()
            2, 6 -> {
            }
            else -> ErrorReporter.report(BRException(billingResult), null)
        }
        throw BRException(billingResult)
    }

    /**
     * For pro users the button shows only the title, with no subtitle and no tracking. Otherwise
     * the subtitle comes from the active offer or the yearly SKU's free trial, with the case
     * chosen by a remote button version.
     */
    fun getPurchaseButtonState(plainTitle: Boolean, source: Extension): PurchaseButtonState {
        val state = getState()
        val onClick: (View) -> Unit = { view -> openProScreen(view, source) }
        if (state.isPro) {
            return PurchaseButtonState(context.getText(R.string.purchase_pro_title), null, onClick)
        }
        analytics.trackSession("show_purchase_screen_button")
        // A missing config value counts as version 2.
        val buttonVersion = remoteConfig.getLong("purchase_screen_button_version")?.toInt() ?: 2
        val titleRes = if (!plainTitle) R.string.purchase_pro_unlock_feature else R.string.purchase_pro_title
        val text = context.getString(titleRes)
        val offer = getActiveOffer()
        var subtitle: CharSequence? = null
        // Version 1 shows a generic special-offer text, and version 2 shows the offer's own text.
        // With any other version, or with no offer, the subtitle falls to the trial branch. For
        // example, the default yearly SKU "7.sub.pro.yearly" maps to 7 trial days, which gives the
        // free-week text.
        if (offer != null && buttonVersion == 1) {
            subtitle = context.joinTexts(
                    R.string.concatenation_dot,
                    R.string.purchase_special_offer,
                    R.string.button_tap_to_learn_more
            )
        } else if (offer != null && buttonVersion == 2) {
            subtitle = offer.text
        } else if (state.freeTrialAvailable) {
            subtitle = buildPurchaseButton(getFreeTrialDays(getSkus().yearly), false)
        }
        return PurchaseButtonState(text, subtitle, onClick)
    }

    /**
     * The purchases argument is not read here. launchBillingFlow reloads purchases through
     * refreshPurchases after code 0 or 7.
     */
    override fun onPurchasesUpdated(result: BillingStatus, purchases: MutableList<Purchase>?) {
        // trySend never suspends, so this callback cannot block. On a conflated channel it replaces
        // any unread status.
        purchaseUpdates.trySend(result)
    }

    // The number before the first dot of a SKU is its position in the remote trial list
    fun getFreeTrialDays(sku: String): Int? {
        // The position is 1-based against the remote list. Under the default list,
        // "7.sub.pro.yearly" reads entry 7 and gives 7, and "8.sub.pro.yearly" reads entry 8 and
        // gives 14.
        val dotIndex = sku.indexOf(".")
        // A SKU without a dot has no position, so it has no trial days.
        if (dotIndex == -1) {
            return null
        }
        // A non-numeric prefix such as "abc.sub" is reported and yields null instead of throwing.
        val position = try {
            Integer.parseInt(sku.substring(0, dotIndex))
        } catch (e: NumberFormatException) {
            ErrorReporter.report(e, "invalid value: $sku")
            null
        } ?: return null
        val trialDays = remoteConfig.getIntList(
                "free_trial_days_per_sku",
                "0,7,7,61,0,0,7,14,0,61"
        ) ?: return null
        // A position past the end of the list, such as 11 with the ten default entries, gives
        // null.
        if (trialDays.size < position) {
            return null
        }
        return trialDays[position - 1]
    }

    /**
     * Only states without pro get an offer. A remote special offer is checked first, and the
     * welcome offer is used only when none applies.
     */
    fun getActiveOffer(): Offer? {
        val manager = offerManager
        // Reads this manager's state through the offer manager's reference back to it.
        val state = manager.purchaseManager.getState()
        if (state.isPro) {
            return null
        }
        val now = System.currentTimeMillis()
        // Missing dates become 0, so the range is 0 to 0 and the current time never falls inside
        // it.
        val start = manager.remoteConfig.getLong("special_offer_start_date") ?: 0L
        val end = manager.remoteConfig.getLong("special_offer_end_date") ?: 0L
        val range = TimeRange(start, end)
        var offer: Offer? = null
        // Both ends of the window are inclusive.
        if (now <= range.end && start <= now) {
            val monthly = manager.remoteConfig.getString("special_offer_sku_sub_monthly")
            val yearly = manager.remoteConfig.getString("special_offer_sku_sub_yearly")
            val lifetime = manager.remoteConfig.getString("special_offer_iap_lifetime")
            // At least one special SKU must be configured, and special_offer_type must be 0. A
            // missing type also counts as 0.
            if ((monthly != null || yearly != null || lifetime != null)
                    && (manager.remoteConfig.getLong("special_offer_type") ?: 0L) == 0L) {
                // Uses the longest trial among the configured SKUs. For example, a monthly SKU
                // with 0 days and a yearly SKU with 14 days give 14, so the title joins the
                // special-offer text with the two-weeks text.
                val maxTrialDays = listOfNotNull(monthly, yearly, lifetime)
                        .mapNotNull { manager.purchaseManager.getFreeTrialDays(it) }
                        .maxOrNull()
                // If no SKU yields trial days, no special offer is built. A maximum of 0 builds
                // one with the plain special-offer title, because buildPurchaseButton returns null
                // for 0.
                if (maxTrialDays != null) {
                    val trialText = manager.purchaseManager.buildPurchaseButton(maxTrialDays, true)
                    val title = if (trialText != null) {
                        manager.context.joinTexts(
                                R.string.concatenation_dot,
                                R.string.purchase_special_offer,
                                secondText = trialText
                        )
                    } else {
                        manager.context.getString(R.string.purchase_special_offer)
                    }
                    offer = Offer(
                            manager.context,
                            range,
                            ProSkus(monthly, yearly, lifetime),
                            title = title,
                            requiresTrial = true
                    )
                }
            }
        }
        if (offer == null) {
            // The welcome offer needs the OVER flag unset and welcome_offer_enabled set to exactly
            // true. A missing value counts as off.
            if (!manager.prefs.getBoolean("dralalio.launcher.key.WELCOME_OFFER_OVER", false)
                    && manager.remoteConfig.getBoolean("welcome_offer_enabled") == true) {
                val firstStart = manager.prefs.getLong("dralalio.launcher.key.FIRST_START_TIME", 0L)
                // The default span of 86400000 ms is 24 hours after the first start.
                val timeSpan = manager.remoteConfig.getLong("welcome_offer_time_span") ?: 86400000L
                val welcomeRange = TimeRange(firstStart, timeSpan + firstStart)
                // Outside the window, the flag is saved so later calls skip this block. A missing
                // first start time (0) gives a window that ended 24 hours after the epoch, so the
                // flag is set at once.
                if (!(now <= welcomeRange.end && firstStart <= now)) {
                    PreferenceUtils.putBoolean(manager.prefs, "dralalio.launcher.key.WELCOME_OFFER_OVER", true)
                } else if (manager.purchaseManager.getState().freeTrialAvailable) {
                    val yearly = manager.remoteConfig.getString("welcome_offer_sku_sub_yearly")
                            ?: "8.sub.pro.yearly"
                    offer = Offer(
                            manager.context,
                            welcomeRange,
                            ProSkus(null, yearly, null),
                            R.string.purchase_pro_welcome_offer_message,
                            requiresTrial = true
                    )
                }
            }
            if (offer == null) {
                return null
            }
        }
        // An offer only counts if it uses a SKU other than the default ones
        if (!offer.requiresTrial || state.freeTrialAvailable) {
            val defaultSkus = manager.purchaseManager.getSkus()
            val offerSkus = offer.skus
            if (offerSkus.monthly != null && offerSkus.monthly != defaultSkus.monthly) {
                return offer
            }
            if (offerSkus.yearly != null && offerSkus.yearly != defaultSkus.yearly) {
                return offer
            }
            if (offerSkus.lifetime != null && offerSkus.lifetime != defaultSkus.lifetime) {
                return offer
            }
        }
        return null
    }

    /**
     * For example, "6.iap.pro.lifetime" gives INAPP and "7.sub.pro.yearly" gives SUBS. An id that
     * parseProSku rejects gives null.
     */
    fun getBillingType(planId: String): String? {
        return when (parseProSku(planId) ?: return null) {
            ProType.PRO_IAP -> BillingClient.SkuType.INAPP
            ProType.PRO_SUB -> BillingClient.SkuType.SUBS
        }
    }

    /**
     * Builds cards for the three pro promo types, and every card opens the pro screen on click.
     * Any other type throws SwitchCaseException.
     */
    override fun createPromoCard(type: PromoType, key: DialogConfig.Builder): PromoCardConfig {
        return when (type) {
            PromoType.PRO_PROMOTION_END -> PromoCardConfig(
                    key,
                    R.string.purchase_failed,
                    icon = R.drawable.ic_error_outline_24dp,
                    onPromoClicked = { _, view ->
                        openProScreen(view, Extension.NONE)
                    }
            )
            PromoType.PRO_PROMOTION_OK -> PromoCardConfig(
                    key,
                    R.string.purchase_verification_complete,
                    icon = R.drawable.ic_niagara_outlined_with_spark,
                    onPromoClicked = { _, view ->
                        openProScreen(view, Extension.NONE)
                    }
            )
            PromoType.PRO_PROMOTION -> {
                val offer = getActiveOffer()
                // Without an active offer, the card falls back to the generic special-offer title.
                val offerText = offer?.text
                PromoCardConfig(
                        key,
                        title = offerText ?: context.getText(R.string.purchase_special_offer),
                        button = R.string.button_more,
                        icon = R.drawable.ic_niagara_outlined_with_spark,
                        onPromoClicked = { _, view ->
                            openProScreen(view, Extension.NONE)
                        }
                )
            }
            else -> throw SwitchCaseException(type)
        }
    }

    /**
     * PRO_PROMOTION_END shows while proRepository.isRecoverableFlag is set, and PRO_PROMOTION_OK
     * never shows. PRO_PROMOTION needs five conditions: the remote switch, an active offer,
     * onboarding bit 4 unset, a ready billing client, and no purchase. Because && short-circuits,
     * getActiveOffer, which can write the welcome flag, runs only when the remote switch is true.
     */
    override fun shouldShowPromoCard(type: PromoType): Boolean {
        return when (type) {
            PromoType.PRO_PROMOTION_END -> proRepository.isRecoverableFlag
            PromoType.PRO_PROMOTION_OK -> false
            PromoType.PRO_PROMOTION -> {
                (remoteConfig.getBoolean("show_pro_promotion_in_home") == true &&
                        getActiveOffer() != null &&
                        (prefs.getLong(
                                "dralalio.launcher.key.ONBOARDING_FLAGS",
                                0L
                        ) and 4L) != 4L &&
                        billingClient.isReady &&
                        getState().purchased.not())
            }
            else -> throw SwitchCaseException(type)
        }
    }

    /**
     * Reads the cache on the IO dispatcher. singleOrNull gives null both when no valid
     * subscription exists and when two or more do.
     */
    suspend fun getActiveSubscriptionType(): PurchaseType? {
        val purchases = withContext(Dispatchers.IO) {
            proCache.getAll()
        }
        val subscription = purchases.singleOrNull {
            it.isValid() && parseProSku(it.sku) == ProType.PRO_SUB
        } ?: return null
        return parsePlanType(subscription.sku)
    }

    /**
     * Blocking call, not suspending. Connection failures become PVException codes: 404 gives 1,
     * other HTTP errors and invalid responses give 3, and other connection failures give 0.
     * Exceptions of other types propagate unchanged.
     */
    fun fetchPurchaseInfo(httpClient: HttpClient, purchase: ProUpPurchase): PurchaseInfoResponse {
        try {
            return httpClient.post(
                    "https://purchases.example/api/purchase-info",
                    PurchaseInfoRequest((purchase as StoredPurchase).sku, purchase.token),
                    PurchaseInfoRequest.serializer(),
                    PurchaseInfoResponse.serializer()
            )
        } catch (e: ServerConnectionException) {
            throw if (e is HttpException) {
                if (e.statusCode == 404) PVException(1, purchase, e) else PVException(3, purchase, e)
            } else if (e is InvalidServerResponse) {
                PVException(3, purchase, e)
            } else {
                PVException(0, purchase, e)
            }
        }
    }

    /**
     * Needs at least four dot segments, with "pro" third and "iap" or "sub" second. The first
     * segment is not checked here, and extra segments are ignored. For example, "7.sub.pro.yearly"
     * gives PRO_SUB, while "sub.pro.yearly" (three segments) and "7.sub.lite.yearly" give null.
     */
    fun parseProSku(planId: String): ProType? {
        val parts = planId.split(".")

        if (parts.size < 4) {
            return null
        }

        if (parts[2] != "pro") {
            return null
        }

        return when (parts[1]) {
            "iap" -> ProType.PRO_IAP
            "sub" -> ProType.PRO_SUB
            else -> null
        }
    }

    /**
     * Each SKU falls back to its built-in id when remote config has no value for it.
     */
    fun getSkus(): DefaultProSkus {
        val monthly = remoteConfig.getString("sku_sub_monthly") ?: "5.sub.pro.monthly"
        val yearly = remoteConfig.getString("sku_sub") ?: "7.sub.pro.yearly"
        val lifetime = remoteConfig.getString("sku_iap") ?: "6.iap.pro.lifetime"
        return DefaultProSkus(monthly, yearly, lifetime)
    }

    /**
     * Tracking comes first. Pro users log only the purchased-open event. Other users log the open
     * event, plus an event for each source except NONE.
     */
    fun openProScreen(view: View?, fromExtension: Extension) {
        if (!getState().isPro) {
            analytics.trackSession("pro_activity_open")
            val event = when (fromExtension) {
                Extension.NONE -> null
                Extension.BOTTOM_HORIZONTAL_SCROLL_VIEW -> "pro_activity_open_from_bottom_hsi"
                Extension.SETTINGS_HORIZONTAL_SCROLL_VIEW -> "hsi_open_settings"
                Extension.UPDATE_PROFILE_LINK -> "pro_activity_open_from_feature_preview"
                Extension.DETAILS_ACTIVITY_LINK -> "pro_activity_open_from_details"
            }

            if (event != null) {
                analytics.trackSession(event)
            }
        } else {
            analytics.trackSession("pro_activity_purchased_open")
        }

        // With a view, the activity is started with options built from that view, or with default
        // options when none can be built.
        if (view != null) {
            val intent = Intent(context, PurchaseProActivity::class.java)
            val launchContext = context
            IntentHelper.prepareLaunch(intent, false, 1, view)
            val options = ActivityOptionsHelper.fromView(view)
                    ?: ActivityOptionsHelper.defaultOptions(launchContext)
            try {
                // Starting the activity can fail. A missing activity shows a not-available toast,
                // and any other exception shows a generic error with the exception.
                launchContext.startActivity(intent, options)
            } catch (e: ActivityNotFoundException) {
                AppToasts.show(launchContext, R.string.error_app_not_available, launchContext, 0)
            } catch (e: Exception) {
                ErrorToasts.showError(launchContext, R.string.error_unknown, launchContext, 0, e, null)
            }
        } else {
            // Without a view, nothing starts here. The controller is marked pending and holds a
            // PendingOpen with this manager and the null view.
            val controller = pendingUi.controller
            controller.pending.set(true)
            controller.setValue(PendingOpen(this, view))
        }
    }

    /**
     * label and title copy text, and action copies subtitle.
     */
    class PurchaseButtonState(
            @JvmField val text: CharSequence,
            @JvmField val subtitle: CharSequence?,
            @JvmField val onClick: (View) -> Unit
    ) {
        /** The button text and its subtitle under the names the dialogs and option lists read. */
        @JvmField val label: CharSequence = text
        @JvmField val title: CharSequence = text
        @JvmField val action: CharSequence? = subtitle
    }

    interface PurchaseStateListener {
        fun onStateChanged(state: PurchaseState)
    }

    /**
     * onChanged forwards to run unless an implementation overrides it.
     */
    interface RefreshCallback {
        fun run()

        /** Told when the purchases changed; runs the refresh. */
        fun onChanged() = run()
    }

    // Members the purchase screens and the verifier use.

    /** Told about the purchase screen's billing view: on resume and when purchases update. */
    interface StateListener {
        fun onResume()
        fun onPurchaseUpdated(state: BillingState)
    }

    /** Listeners of the purchase screen. */
    val purchaseListeners = ArrayList<StateListener>()

    /** The pro state was worked out again: listeners of a change are told. */
    fun refreshState(listener: PurchaseStateListener? = null, force: Boolean = false) {
        // Rebuilds the state from the database. getAndSet swaps in the new state and returns the
        // old one in one atomic step.
        val newState = proRepository.resolveState(
                PurchaseStateFactory.create(this, context, prefs, database, false)
        )
        val oldState = stateRef.getAndSet(newState)
        // Compares states with PurchaseState's equals. On a change, or with force, every state
        // listener is told. Otherwise only the passed listener, if any, hears the unchanged state.
        if (force || oldState != newState) {
            // Iterating a copy lets listeners add or remove themselves during the loop without a
            // ConcurrentModificationException.
            for (stateListener in ArrayList(stateListeners)) {
                stateListener.onStateChanged(newState)
            }
        } else if (listener != null) {
            listener.onStateChanged(newState)
        }
        // This reads the BillingState property below, not stateRef. Purchase listeners are told
        // after every refresh, whether or not the state changed.
        val billingState = state
        for (purchaseListener in ArrayList(purchaseListeners)) {
            purchaseListener.onPurchaseUpdated(billingState)
        }
    }

    /** The purchases as the purchase screen reads them. */
    @get:JvmName("billingState")
    val state: BillingState
        get() {
            // A RuntimeException from the cache counts as no purchases. Every flag then reads
            // false except isError.
            val purchases = try {
                proCache.getAll()
            } catch (e: RuntimeException) {
                emptyList<Purchase2>()
            }
            // The isNotEmpty guard matters because all on an empty list is true. Without it, a
            // user with no subscription would count as expired.
            val subscriptions = purchases.filter { parseProSku(it.sku) == ProType.PRO_SUB }
            return BillingState(
                    hasSubscription = subscriptions.isNotEmpty(),
                    isActive = subscriptions.any { it.isValid },
                    isExpired = subscriptions.isNotEmpty() && subscriptions.all { it.isExpired },
                    hasIap = purchases.any { it.isValid && parseProSku(it.sku) == ProType.PRO_IAP },
                    isError = proRepository.verifyFailed,
            )
        }

    /** The subscription and in-app purchase state under the name the app list page reads. */
    fun getPurchase(): BillingState = state

    /**
     * Recomputed on each read through getActiveOffer, which can also write the welcome-offer flag.
     */
    @get:JvmName("activeOffer")
    val activeOffer: Offer?
        get() = getActiveOffer()

    fun getDefaultSkus(): DefaultProSkus = getSkus()

    @get:JvmName("defaultSkus")
    val defaultSkus: DefaultProSkus
        get() = getDefaultSkus()

    /**
     * These forward to parseProSku, parsePlanType and getBillingType unchanged.
     */
    fun productFor(sku: String): Product? = parseProSku(sku)

    fun periodFor(sku: String): SubscriptionPeriod? = parsePlanType(sku)

    fun skuTypeFor(sku: String): String? = getBillingType(sku)

    /** The billing connection, which reconnects the client. */
    val billingConnection: FlowController
        get() = flowController

    /** Settings of billing: whether purchase warnings are shown. */
    val config: BillingConfig
        get() = billingConfig

    /** The verifier of the purchases' licence tokens. */
    val billing: PurchaseVerifier
        get() = proRepository.verifier

    val changeNotifier = ChangeNotifier()

    /** Passes purchase changes on to the state listeners. */
    inner class ChangeNotifier {
        // Only PURCHASE_FAILED forces notification. Other events reach listeners only when the
        // state changed. The refresh runs on the manager passed as source.
        fun notify(event: ChangeEvent, source: PurchaseManager) {
            source.refreshState(null, event == ChangeEvent.PURCHASE_FAILED)
        }
    }

    /** The time of the first purchase that makes the user pro, null when there is none. */
    fun purchaseDateQuery(): Long? = try {
        // The earliest time among valid purchases. With none valid, minOfOrNull gives null, and a
        // cache RuntimeException also gives null.
        proCache.getAll().filter { it.isValid }.minOfOrNull { it.time }
    } catch (e: RuntimeException) {
        null
    }

    /** openProScreen with the source given as its position in Extension. */
    fun openProScreen(view: View?, source: Int) {
        // The index follows Extension's declaration order. An index out of range, such as -1,
        // falls back to NONE.
        openProScreen(view, Extension.values().getOrElse(source) { Extension.NONE })
    }

    /** getPurchaseButtonState with its default source, as Java callers make it (the int is the default mask). */
    fun buildPurchaseButton(plainTitle: Boolean, mask: Int): PurchaseButtonState {
        // The mask is not read, so the source is always NONE.
        return getPurchaseButtonState(plainTitle, Extension.NONE)
    }
}
