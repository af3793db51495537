/*
 * Works out the pro state from stored purchases, with PurchaseVerifier doing the store queries and
 * token fetching. queryPurchases reads the store's purchases, syncs them into the database through
 * PurchaseSyncer, and then has the manager refresh. resolveState reads the stored rows, checks
 * each licence token against the public key and device binding, and lets PurchaseClassifier and
 * the verifier turn the result into a PurchaseState. onReady starts verification once billing is
 * connected.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import dralalio.launcher.savesystem.Database
import dralalio.launcher.util.BRException
import kotlinx.coroutines.CoroutineScope
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec

/**
 * The pro purchases of this device: it brings the store's purchases into the stored ones
 * (PurchaseSyncer), has the verifier obtain licence tokens for them, and derives the pro state from
 * them. A purchase only counts while it is active in the store and holds an unexpired licence token
 * issued for this device and signed with the licence key.
 */
class ProRepository(
    val manager: PurchaseManager,
    val scope: CoroutineScope,
    val remoteConfig: RemoteConfig,
    val prefs: SharedPreferences,
    val context: Context,
    val analytics: AnalyticsManager,
    val database: Database,
    val billingClient: BillingClient,
    val httpClient: HttpClient,
) {
    val dao: PurchaseDao = database.purchaseDao()
    val sharedPreferences: SharedPreferences get() = prefs
    val verifier = PurchaseVerifier(manager, scope, remoteConfig, prefs, context, analytics, database, billingClient, httpClient)

    /** True while the store's purchases are being read. */
    @Volatile
    var loading = true
        private set

    /** True while licence tokens are being obtained. */
    val verifying: Boolean get() = verifier.started && !verifier.showWarning && tokensMissing()

    /** The last verification failed and is shown as a warning. */
    val verifyFailed: Boolean get() = verifier.warningEnabled

    /** A verification failure that a later attempt may fix. */
    val isRecoverableFlag: Boolean get() = verifier.warningEnabled && verifier.lastError?.retryable == true

    /**
     * A database failure counts as no missing tokens, so the verifying getter gives false instead
     * of throwing.
     */
    private fun tokensMissing(): Boolean = try {
        dao.getAll().any { it.isActive && it.jwt == null }
    } catch (e: RuntimeException) {
        false
    }

    /** The pro state the stored purchases give, starting from the base state. */
    fun resolveState(base: PurchaseState): PurchaseState {
        // If the rows cannot be read, the base state is returned unchanged.
        val purchases = try {
            dao.getAll()
        } catch (e: RuntimeException) {
            logException(e, null)
            return base
        }
        // Without a usable public key no token can be checked, so the user is not pro and has
        // nothing pending, while trial availability is kept from base.
        val holder = keyHolder() ?: return PurchaseState(false, base.freeTrialAvailable, false)
        val result = PurchaseClassifier.classify(purchases) { tokenValid(it, holder) }
        val user = verifier.computeUserState(result)
        // Any stored purchase whose SKU maps to PRO_SUB counts here, active or not, and the flag
        // is written to preferences every time this holds.
        val subscribedBefore = purchases.any { manager.productFor(it.sku) == ProductType.PRO_SUB }
        if (subscribedBefore) {
            PreferenceUtils.putBoolean(prefs, PurchaseStateFactory.SUBSCRIBED_BEFORE, true)
        }
        // Example: base allows a trial and there is no inactive subscription, but a stored PRO_SUB
        // purchase exists, so subscribedBefore makes trial false.
        val trial = base.freeTrialAvailable && user.noInactiveSub && !subscribedBefore
        return PurchaseState(user.isPro, trial, user.hasPending)
    }

    /** The licence key and this device's id, as the verifier binds tokens. */
    private fun keyHolder(): PublicKeyHolder? {
        val publicKey: PublicKey = try {
            val keyBytes = Base64.decode(EncodedPublicKey().toString(), Base64.DEFAULT)
            KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
        } catch (e: Exception) {
            logException(e, null)
            return null
        }
        // Without a stored device key, the holder carries no binding. With one, the binding is
        // that key followed directly by ANDROID_ID, with no separator.
        val deviceKey = prefs.getString("dralalio.launcher.key.srk3hJ8LmM", null) ?: return PublicKeyHolder(publicKey, null)
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return PublicKeyHolder(publicKey, deviceKey + androidId)
    }

    private fun tokenValid(purchase: Purchase2, holder: PublicKeyHolder): Boolean {
        // A purchase without a token never counts. Parse, signature and expiry failures all give
        // false, as does any other exception.
        val jwt = purchase.jwt ?: return false
        return try {
            val token = JwtToken(jwt)
            Comparisons.verifyToken(token, holder)
            !token.isExpired(0L)
        } catch (e: Exception) {
            false
        }
    }

    /** Called once billing is connected: licence tokens of the stored purchases are checked. */
    fun onReady() {
        verifier.startPurchaseVerification()
    }

    /**
     * Reads the store's purchases into the stored ones; with invalidateCache the purchase history
     * is compared too. The pro state is worked out again afterwards.
     */
    suspend fun queryPurchases(invalidateCache: Boolean) {
        loading = true
        try {
            // A syncer is made for the read purchases and invoked at once. Any BRException from
            // the query, sync or comparison is logged and dropped; other exceptions propagate.
            val purchases = verifier.queryAll()
            PurchaseSyncer(this, purchases)()
            // History is compared only when invalidateCache asks for it and the billing client is
            // still connected.
            if (invalidateCache && billingClient.isReady) {
                verifier.compareWithDatabase()
            }
        } catch (e: BRException) {
            AppLogger.d("queryPurchases failed: $e")
        } finally {
            // finally clears loading even on failure. refreshState runs after a success and after
            // a dropped BRException alike.
            loading = false
        }
        manager.refreshState()
    }

    /** The one-time comparison with the store's purchase history; BRException when the store fails. */
    suspend fun detach(): Boolean {
        // Returns true whenever the comparison finishes; a failure surfaces as a BRException
        // instead.
        verifier.compareWithDatabase()
        return true
    }

    /**
     * Store and stored purchases are matched only by purchase token.
     */
    fun matches(purchase: Purchase, stored: Purchase2): Boolean = purchase.purchaseToken == stored.purchaseToken

    /** The flags the store's view of a purchase gives: 1 purchased, 2 acknowledged, 0x40 renewing. */
    fun flagsFor(purchase: Purchase): Int {
        // Example: a purchased, acknowledged, auto-renewing purchase gives 1 or 2 or 0x40 = 0x43.
        // One that is not purchased, not acknowledged and not renewing gives 0.
        var flags = if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) 1 else 0
        if (purchase.isAcknowledged) flags = flags or 2
        if (purchase.isAutoRenewing) flags = flags or 0x40
        return flags
    }

    fun needsUpdate(stored: Purchase2): Boolean = verifier.needsRefresh(stored)

    fun notifyChanged() {
        manager.refreshState()
    }
}

/** The purchase syncer's view of the repository. */
typealias PurchaseRepository = ProRepository
