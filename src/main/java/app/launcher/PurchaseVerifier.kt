/*
 * Keeps the purchases stored through purchaseDao in step with the billing client and with JWTs
 * from purchaseSource. startPurchaseVerification launches a retry loop around
 * refreshJwtAndAcknowledge. That method picks the active purchases that need acknowledgement or a
 * new JWT, then runs verifyPurchase and acknowledgeIfNeeded on them with a VerificationContext
 * built from an RSA public key and a device identity. Failures travel as PVException, land in
 * lastError and drive the warning state, which the DAO observer registered in init also
 * recomputes. compareWithDatabase and updatePurchases copy store history and live purchase state
 * into the database as flag bits.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.util.Base64
import androidx.lifecycle.Observer
import dralalio.launcher.purchase.PurchaseInfoResponse
import dralalio.launcher.savesystem.Database
import dralalio.launcher.util.BRException
import dralalio.launcher.util.HttpException
import dralalio.launcher.util.PVException
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.io.IOException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.Collections
import java.util.Date
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * db is used only to obtain purchaseDao and is not kept as a field.
 */
class PurchaseVerifier (
    private val s: PurchaseManager, private val scope : CoroutineScope,
    private val config: RemoteConfig, private val prefs: SharedPreferences,
    private val context: Context, private val analytics: Analytics,
    db: Database,
    private val billingClient: BillingClient, private val purchaseSource: HttpClient) {

    companion object

    private val purchaseDao = db.purchaseDao()
    /**
     * Set to true by startPurchaseVerification; nothing in this class sets it back to false.
     */
    var started = false
    /**
     * Holds the running retry loop, so that a new start can cancel the previous one.
     */
    private var job: Job? = null
    /**
     * showWarning can be written only inside this class, while warningEnabled is recomputed by
     * updateWarningState from config, showWarning and lastError.
     */
    var showWarning : Boolean = false; private set; var warningEnabled : Boolean = false
    /**
     * Set by the retry loop on each PVException, and cleared by updateWarningState whenever the
     * warning is not enabled.
     */
    var lastError : PVException? = null; private set
    var acknowledgeInProgress = false
    /**
     * The last list seen by updatePurchases; a new query result equal to it skips the database
     * sync.
     */
    var cachedPurchases: List<Purchase> = Collections.emptyList<Purchase>()

    init {
        // Any emission from the DAO status stream recomputes the warning state; the emitted list
        // itself is ignored.
        val purchasesObserver = Observer<List<PurchaseEntity>> { updateWarningState() }
        purchaseDao.observeStatus().observeForever(purchasesObserver)
    }

    /**
     * Only active, non-expired, non-pending entities are considered; a PVException from the
     * acknowledgement step ends the method before any JWT refresh.
     */
    suspend fun refreshJwtAndAcknowledge() {
        val purchases = purchaseDao.getAll()
            .filter { it.isActive && !it.isExpired && !it.isPending }
            .toMutableList()
        // Acknowledgement candidates must be unacknowledged, already hold a JWT and not be
        // auto-renewing.
        val toAcknowledge = purchases.filter { !it.isAcknowledged && it.jwt != null && !it.isAutoRenewing }
        val toRefreshJwt = purchases.filter { needsRefresh(it) }
        AppLogger.d("refreshJwtAndAcknowledgePurchases: toAcknowledge: $toAcknowledge, toRefreshJwt: $toRefreshJwt")
        if (toAcknowledge.isNotEmpty()) {
            withContext(Dispatchers.Main) {
                toAcknowledge.forEach { purchase -> acknowledgeIfNeeded(purchase) }
            }
        }
        // Returning here skips key decoding and device key creation when no entity needs a
        // refresh.
        if (toRefreshJwt.isEmpty()) {
            return
        }
        // The Base64 text is parsed as an X.509 RSA public key; a missing algorithm becomes a
        // RuntimeException and a bad key an IOException, neither of which is a PVException.
        val publicKeyBase64Encoded = EncodedPublicKey().toString()
        val publicKey: PublicKey
        try {
            val keyBytes: ByteArray = Base64.decode(publicKeyBase64Encoded, Base64.DEFAULT)
            val keySpec = X509EncodedKeySpec(keyBytes);
            val keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e);
        }
        catch (e: InvalidKeySpecException) {
            throw IOException("Invalid key specification: $e");
        }
        // The device key is created once as a random UUID and persisted, so later runs reuse the
        // same value; apply() writes asynchronously.
        var deviceKey = prefs.getString("dralalio.launcher.key.srk3hJ8LmM", null)
        if (deviceKey == null) {
            deviceKey = UUID.randomUUID().toString()
            prefs.edit().putString("dralalio.launcher.key.srk3hJ8LmM", deviceKey).apply();
        }
        val androidId =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // The identity string is the device key followed directly by ANDROID_ID, with no
        // separator.
        val verificationContext = VerificationContext(publicKey, deviceKey + androidId)
        // Entities are verified one after another, so a thrown PVException skips the rest; entity
        // is the snapshot read before verification, so its acknowledged state predates the
        // refresh.
        for (entity in toRefreshJwt) {
            val refreshed = verifyPurchase(entity, entity.jwt, verificationContext)
            if (!entity.isAcknowledged && refreshed) {
                withContext(Dispatchers.Main) {
                    acknowledgeIfNeeded(entity)
                }
            }
        }
    }

    /**
     * Throws IllegalStateException for an expired entity and code 6 for an auto-renewing one; the
     * live purchase is matched by sku, and an empty queryAll result (client not ready) yields code
     * 8.
     */
    suspend fun acknowledgeIfNeeded(entity: PurchaseEntity) {
        check(!entity.isExpired)
        if (entity.isAutoRenewing) {
            throw PVException(6, entity, RuntimeException("not cached"))
        }
        val purchase = queryAll().firstOrNull { it.sku == entity.sku }
            ?: throw PVException(8, entity, null)
        // Already acknowledged or not-yet-purchased purchases are left alone without error.
        if (purchase.isAcknowledged || purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }
        acknowledge(purchase)
    }

    /**
     * Returns true when a JWT was obtained and the flags were updated, and false when an
     * auto-renewing purchase received none; the precondition check sits outside the try, so its
     * IllegalStateException is not wrapped.
     */
    suspend fun verifyPurchase(purchaseHistory: PurchaseEntity, previousToken: String?,
                               verificationContext: VerificationContext): Boolean {
        check(purchaseHistory.isActive && !purchaseHistory.isExpired)
        try {
            // Set when the purchase could not be found in the store's purchase history.
            var missingFromHistory = false
            // The history check runs only for auto-renewing entities; a billing error or the
            // 10-second timeout counts as missing, and an unknown sku type throws code 10, which
            // the PVException handler below rethrows.
            if (purchaseHistory.isAutoRenewing) {
                val skuType = s.skuTypeFor(purchaseHistory.sku)
                    ?: throw PVException(10, purchaseHistory, null)
                try {
                    missingFromHistory = withTimeout(10000L) {
                        queryPurchaseHistory(skuType).none { it.sku == purchaseHistory.sku }
                    }
                } catch (e: BRException) {
                    missingFromHistory = true
                } catch (e: TimeoutCancellationException) {
                    logException(e, null)
                    missingFromHistory = true
                }
            }
            val jwt = purchaseSource.requestJwt(purchaseHistory, previousToken, verificationContext)
            // A JWT for a purchase missing from history is rejected unless the remote flag is
            // exactly true; null and false both reject.
            if (missingFromHistory && jwt != null
                && config.getBoolean("allow_ps_without_history") != true) {
                throw PVException(9, purchaseHistory, null)
            }
            // The stored JWT is replaced whenever it differs, including being cleared to null.
            if (purchaseHistory.jwt != jwt) {
                purchaseDao.updateJwt(purchaseHistory.purchaseToken, jwt)
            }
            // With no JWT, a one-time purchase fails with code 3, while an auto-renewing one gets
            // bit 0x10 added to its snapshot flags and returns false.
            if (jwt == null) {
                if (!purchaseHistory.isAutoRenewing) {
                    throw PVException(3, purchaseHistory, HttpException(401, "Unauthorized"))
                }
                purchaseDao.setFlags(purchaseHistory.purchaseToken, purchaseHistory.flags or 0x10)
                return false
            }
            var flags = updateFlags(purchaseHistory)
            // Clears bit 0x20 from the computed flags; for example 0x62 becomes 0x42.
            if (purchaseHistory.isRefreshing) {
                flags = flags and 0x20.inv()
            }
            // Written only on change, to avoid a redundant database write.
            if (flags != purchaseHistory.flags) {
                purchaseDao.setFlags(purchaseHistory.purchaseToken, flags)
            }
            return true
        } catch (e: PVException) {
            // Sets bit 0x20 on the snapshot flags before rethrowing, so the database keeps the
            // failure mark.
            if (e.markFailed) {
                purchaseDao.setFlags(purchaseHistory.purchaseToken, purchaseHistory.flags or 0x20)
            }
            throw e
        } catch (e: CancellationException) {
            throw PVException(11, purchaseHistory, e)
        } catch (e: Exception) {
            logException(e, null)
            throw PVException(5, purchaseHistory, e)
        }
    }

    /**
     * Requires an unacknowledged PURCHASED purchase. An OK response resyncs purchases and returns.
     * SERVICE_DISCONNECTED is reported and triggers a reconnect, SERVICE_UNAVAILABLE and ERROR go
     * unreported, and other codes are reported. Every non-OK path ends in a PVException.
     */
    suspend fun acknowledge(purchase: Purchase) {
        // Only the first 10 characters of the purchase token are logged.
        AppLogger.d("tryAcknowledgePurchase: Purchase(purchaseToken='${purchase.purchaseToken.take(10)}', sku='${purchase.sku}', purchaseTime=${purchase.purchaseTime}, orderId='${purchase.orderId}', isAcknowledged='${purchase.isAcknowledged}', isAutoRenewing='${purchase.isAutoRenewing}', purchaseState='${purchase.purchaseState}'")
        check(!purchase.isAcknowledged && purchase.purchaseState == Purchase.PurchaseState.PURCHASED)
        val acknowledgePurchaseParams: AcknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken).build()
        val acknowledgePurchaseResult = billingClient.acknowledgePurchase(acknowledgePurchaseParams)
        when (acknowledgePurchaseResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                reportException(BRException(acknowledgePurchaseResult))
                s.billingConnection.reconnect()
            }
            BillingClient.BillingResponseCode.OK -> {
                updatePurchases(false)
                return
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.ERROR -> Unit
            else -> reportException(BRException(acknowledgePurchaseResult))
        }
        val e = BRException(acknowledgePurchaseResult)
        AppLogger.e("logException: message: Acknowledgment failed cause: $e\nstackTrace: ${e.stackTrace.joinToString("\n")}")
        // A transient billing error maps to code 0 and any other to code 6.
        throw PVException(if (!e.isTransient) 6 else 0, PurchaseDescriptor(purchase),
            BRException(acknowledgePurchaseResult))
    }

    /**
     * Uses the same response-code handling as acknowledge, but throws the raw BRException; a null
     * record list on OK becomes an empty list.
     */
    suspend fun queryPurchaseHistory(@BillingClient.SkuType skuType: String): List<PurchaseHistoryRecord> {
        val historyResult = billingClient.queryPurchaseHistory(skuType)
        val result = historyResult.billingResult
        when (result.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                reportException(BRException(result))
                s.billingConnection.reconnect()
            }
            BillingClient.BillingResponseCode.OK -> {
                return historyResult.purchaseHistoryRecordList ?: emptyList()
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.ERROR -> Unit
            else -> reportException(BRException(result))
        }
        throw BRException(result)
    }

    /**
     * Checked in this order: pending, expired or inactive gives false, and auto-renewing but not
     * refreshing gives true. A missing or unparseable JWT, or a missing expiry or issue time,
     * gives true, with parse errors reported. A token outside its validity window also gives true.
     */
    fun needsRefresh(j: PurchaseEntity): Boolean {
        if (j.isPending || j.isExpired || !j.isActive)
            return false
        if (j.isAutoRenewing && !j.isRefreshing)
            return true
        val jwt = j.jwt ?: return true
        val tok = try {
            Jwt(jwt)
        } catch (e: Exception) {
            reportException(e)
            return true
        }
        val expiry = tok.payload.expiresAt?.time ?: return true
        val issued = tok.payload.issuedAt?.time ?: return true
        val now = System.currentTimeMillis()
        if (issued <= now && now <= expiry) {
            if (j.isRefreshing)
                return false
            // Refresh once 80% of the token's lifetime has passed.
            val refreshAt = (expiry - (expiry - issued) * 0.19999999999999996).toLong()
            AppLogger.d("token will be refreshed after ${Date(refreshAt)}")
            return now > refreshAt
        }
        return true
    }

    /**
     * Resets showWarning, notifies listeners, cancels any earlier loop and starts a new one; only
     * PVException is caught, so any other exception ends the loop.
     */
    fun startPurchaseVerification() {
        AppLogger.d("startPurchaseVerification")
        var retryDelay = 1000L
        started = true
        showWarning = false
        updateWarningState()
        job?.cancel()
        job = scope.launch {
            // Retries with a growing delay until the verification succeeds.
            while (true) {
                try {
                    refreshJwtAndAcknowledge()
                    break
                } catch (e: PVException) {
                    lastError = e
                    showWarning = true
                    updateWarningState()
                }
                // Delays run 1000, 2000, 4000 ms and keep doubling; delay is cancellable, so
                // job.cancel() ends the loop during a wait.
                delay(retryDelay)
                retryDelay *= 2
            }
        }
    }

    /**
     * Compares with cachedPurchases by list equality; the database sync is launched on scope and
     * not awaited, so the method returns before any flags are written.
     */
    suspend fun updatePurchases(force: Boolean) {
        val purchasesList = queryAll()
        if (force || purchasesList != cachedPurchases) {
            cachedPurchases = purchasesList
            AppLogger.d("updating purchases")
            AppLogger.d("updating purchases")
            AppLogger.d("compareWithDatabaseAndVerifyIfNeeded")
            scope.launch {
                val stored = purchaseDao.getAll()
                for (purchase in purchasesList) {
                    // Live purchases are matched to stored entities by token, and purchases
                    // without a stored match are skipped.
                    val entity = stored.firstOrNull { matchesToken(purchase, it) } ?: continue
                    // Bits are only added, never cleared: stored flags 0x10 with a purchased,
                    // acknowledged purchase become 0x13.
                    val flags = entity.flags or purchaseStateFlags(purchase)
                    if (flags != entity.flags) {
                        purchaseDao.setFlags(entity.purchaseToken, flags)
                    }
                }
            }
        }
    }

    /**
     * Returns false, without touching the database, when there are no new records and no expired
     * entities; a BRException from the history query propagates to the caller.
     */
    suspend fun compareWithDatabase() : Boolean {
        val purchaseHistory = queryPurchaseHistoryAll()
        val stored = withContext(Dispatchers.IO) { purchaseDao.getAll() }
        // History records that are not stored yet.
        val newRecords = purchaseHistory.filter { record -> stored.none { record.sku == it.sku } }
        val newEntities = newRecords.map { record ->
            PurchaseEntity(record.purchaseToken, record.sku, record.purchaseTime, "", null, 15)
        }
        // Expired entities are deleted in the same IO block that inserts the new ones, and
        // updatePurchases(true) then forces a sync.
        val expired = stored.filter { it.isExpired }
        if (newEntities.isEmpty() && expired.isEmpty()) return false
        withContext(Dispatchers.IO) {
            purchaseDao.insertAll(newEntities)
            purchaseDao.deleteAll(expired)
        }
        updatePurchases(true)
        return true
    }

    /**
     * Adds bit 1 for PURCHASED, 2 for acknowledged and 0x40 for auto-renewing; a purchased,
     * unacknowledged, auto-renewing purchase gives 0x41.
     */
    private fun purchaseStateFlags(purchase: Purchase) : Int {
        var flags = if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) 1 else 0;
        if (purchase.isAcknowledged) { flags = flags or 2; }
        return if (purchase.isAutoRenewing) flags or 0x40 else flags
    }

    /**
     * Auto-renewal is read from bit 0x40 on active entries, and noInactiveSub is true when the
     * inactive list is empty.
     */
    fun computeUserState(cr: PurchaseClassifier.Result): UserState {
        val subProduct = Product.PRO_SUB
        val products = cr.active.map { s.productFor(it.sku) }
        val hasProIap = products.contains(Product.PRO_IAP)
        val hasProSub = products.contains(subProduct)
        val autoRenewing = cr.active.any { (it.flags and 0x40) == 0x40 }
        val hasPending = cr.pending.isNotEmpty()
        val noInactiveSub = cr.inactive.none { s.productFor(it.sku) == subProduct }
        return UserState(hasProIap, hasProSub, autoRenewing, hasPending, noInactiveSub)
    }

    /**
     * An unready client yields an empty list rather than an error; in-app purchases come first,
     * then subscriptions.
     */
    suspend fun queryAll(): List<Purchase> {
        if (!billingClient.isReady)
            return emptyList()

        val inappPurchases = billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP).purchasesList
        return inappPurchases + billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS).purchasesList
    }

    /**
     * In-app history is queried first, so a BRException there skips the subscription query.
     */
    suspend fun queryPurchaseHistoryAll(): List<PurchaseHistoryRecord> {
        val inappHistory = queryPurchaseHistory(BillingClient.SkuType.INAPP)
        return inappHistory + queryPurchaseHistory(BillingClient.SkuType.SUBS)
    }

    /**
     * Returns the flags unchanged, with no network call, once bit 0x200 is set and bit 0x100 is
     * clear.
     */
    private fun updateFlags(juc: PurchaseEntity): Int {
        var flags = juc.flags
        val tracked = flags and 0x200
        if (tracked == 0x200 && (flags and 0x100) != 0x100) return flags
        // PRO_IAP products log their events only for new purchases and then get bit 0x200; other
        // products without bit 0x40 keep their flags unchanged.
        if (s.productFor(juc.sku) == Product.PRO_IAP) {
            if (juc.isNewPurchase) {
                analytics.logEvent("pro_unlocked")
                analytics.logEvent("pro_paid")
                analytics.logEvent("pro_iap_paid")
            }
            flags = flags or 0x200
        } else if ((flags and 0x40) == 0x40) {
            // A failed fetch is logged and leaves the flags as they are.
            val response: PurchaseInfoResponse? = try {
                s.fetchPurchaseInfo(purchaseSource, juc)
            } catch (e: PVException) {
                logException(e, null)
                null
            }
            if (response != null) {
                val wasTrial = (flags and 0x100) == 0x100
                val isTrial = response.paymentState == 2
                val isYearly = s.periodFor(juc.sku) == SubscriptionPeriod.YEARLY
                // On the first pass (0x200 unset), new purchases log trial or paid events; later
                // passes log paid events only on a move from trial (0x100 set) to paying.
                if (tracked != 0x200) {
                    if (juc.isNewPurchase) {
                        if (isTrial) {
                            analytics.logEvent("pro_sub_started_free_trial")
                            analytics.logEvent("pro_unlocked")
                        } else {
                            analytics.logEvent("pro_sub_paid")
                            if (isYearly) {
                                analytics.logEvent("pro_sub_yearly_paid")
                            }
                            analytics.logEvent("pro_paid")
                            analytics.logEvent("pro_unlocked")
                        }
                    }
                    flags = flags or 0x200
                } else if (wasTrial && !isTrial) {
                    analytics.logEvent("pro_sub_paid")
                    if (isYearly) {
                        analytics.logEvent("pro_sub_yearly_paid")
                    }
                    analytics.logEvent("pro_paid")
                }
                // Example: 0x340 with paymentState 1 logs the paid events and becomes 0x240, which
                // the next call returns early.
                flags = if (isTrial) flags or 0x100 else flags and 0x100.inv()
            }
        }
        return flags
    }

    private fun matchesToken(purchase: Purchase, juc: PurchaseEntity): Boolean {
        return purchase.purchaseToken == juc.purchaseToken
    }

    /**
     * An error recorded while the config is disabled is dropped; listeners are notified on every
     * call, even when nothing changed.
     */
    private fun updateWarningState() {
        warningEnabled = s.config.enabled && showWarning && lastError != null
        if (!warningEnabled) lastError = null
        s.changeNotifier.notify(ChangeEvent.PURCHASE_FAILED, s)
        s.listeners.forEach { it.onChanged() }
        AppLogger.d("updateWarningState; showWarning: ${s.billing.warningEnabled}")
    }
}
