/*
 * Reconciles a list of billing-library purchases with rows stored through the repository's dao, on
 * the IO dispatcher. Each purchase is paired with the first stored row that repository.matches
 * accepts. Unmatched purchases are inserted, and stored rows no longer reported are flagged.
 * Matched pairs get their sku, token, time, flags and acknowledgement updated. One modified result
 * collects whether listeners should hear of a change, and SQL failures are logged without stopping
 * the pass.
 */
package app.launcher

import android.database.SQLException
import dralalio.launcher.util.SwitchCaseException
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.Pair as Bracket

class PurchaseSyncer(private val repository: PurchaseRepository, private val purchases: List<Purchase>) {

    suspend operator fun invoke() {
        val modified =  withContext(Dispatchers.IO) {
            // All later matching runs against this one snapshot, so rows inserted below are not
            // seen by the later loops.
            val dbItems = repository.dao.loadAll()
            val items = arrayListOf<Bracket<Purchase, Purchase2>>()
            purchases.forEach { purchase ->
                dbItems.find { repository.matches(purchase, it) }?.let { dbItem ->
                    items.add(Bracket(purchase, dbItem))
                }
            }

            // The result is true whenever unmatched purchases existed, even if insertAll throws,
            // because the catch falls through to true.
            var modified = purchases.filter { purchase -> dbItems.none { repository.matches(purchase, it) } }.let { filtered ->
                if (filtered.isNotEmpty()) {
                    // New rows take their flags from repository.flagsFor and a null fifth
                    // argument.
                    val purchases2 = filtered.map { purchase ->
                        Purchase2(
                            purchase.aKx4YyhsFI(),
                            purchase.sku(),
                            purchase.gKesc7U3Xch9mX2uRRqbMSasuImCG(),
                            purchase.G2RoPnR6mjwPxMnS(),
                            null,
                            repository.flagsFor(purchase)
                        )
                    }
                    try {
                        repository.dao.insertAll(purchases2)
                    } catch (e: SQLException) {
                        e.logError()
                    }
                    true
                } else false
            }

            dbItems.filter { dbItem -> purchases.none { repository.matches(it, dbItem) } }.forEach { dbItem ->
                if (dbItem.isNew()) {
                    // A new row that is disabled, revoked or ignored is skipped without marking
                    // modified. Any other new row marks modified with no write.
                    if (!dbItem.isEnabled() || dbItem.isRevoked() || dbItem.isIgnored()) {
                        return@forEach
                    }
                } else {
                    // Stored item no longer reported: set flag 0x8
                    try {
                        // The or keeps the other bits, so a row already carrying 8 is rewritten
                        // unchanged and still marks modified.
                        repository.dao.updateFlags(dbItem.id, dbItem.flags or 8)
                    } catch (e: SQLException) {
                        e.logError()
                    }
                }
                modified = true
            }


            items.forEach { item ->
                val (purchase, dbItem) = item
                // A sku difference is reported, and the stored sku is overwritten with the
                // purchase's.
                if (purchase.sku() != dbItem.sku) {
                    CommonUtils.report(IllegalStateException("sku changed from: ${purchase.sku()} to ${dbItem.sku}"))

                    try {
                        repository.dao.updateSku(purchase.aKx4YyhsFI(), purchase.sku())
                    } catch (e: SQLException) {
                        e.logError()
                    }

                    modified = true
                }
                // Token and time changes are written but never set modified on their own.
                if (purchase.G2RoPnR6mjwPxMnS() != dbItem.token) {
                    try {
                        repository.dao.updateToken(purchase.aKx4YyhsFI(), purchase.G2RoPnR6mjwPxMnS())
                    } catch (e: Exception) {
                        // No-op
                    }
                }
                if (purchase.gKesc7U3Xch9mX2uRRqbMSasuImCG() != dbItem.time) {
                    try {
                        repository.dao.updateTime(purchase.aKx4YyhsFI(), purchase.gKesc7U3Xch9mX2uRRqbMSasuImCG())
                    } catch (e: SQLException) {
                        e.logError()
                    }
                }

                val origFlags = dbItem.flags
                // Keep bits 0x80 and 0x04 from db
                val flags = repository.flagsFor(purchase) or (origFlags and 0x84)
                if (flags != origFlags) {
                    AppLogger.info("Flags changed: ${dbItem.flags} > $flags")
                    var updated = false
                    try {
                        repository.dao.updateFlags(purchase.aKx4YyhsFI(), flags)
                        updated = true
                    } catch (e: Exception) {
                        // No-op
                    }
                    // Flag 0x40 was cleared
                    if (updated && (flags and 0x40) != 0x40 && (origFlags and 0x40) == 0x40) {
                        if ((flags and 0x100) == 0x100) {
                            AnalyticsManager.logEvent(repository.context, "pro_sub_cancelled_free_trial")
                        }
                        AnalyticsManager.logEvent(repository.context, "pro_sub_cancelled")
                    }
                    modified = true
                }

                // With bit 1 set, bit 0x10 clear and repository.needsUpdate true, only modified is
                // set, with no write here.
                if ((flags and 1) == 1 && (flags and 0x10) != 0x10
                    && repository.needsUpdate(dbItem)) {
                    modified = true
                }

                // PURCHASED without vbXSw0SEbra70AvT8kK() only marks modified. PENDING clears a
                // stored acknowledgedAt. Any other state is reported.
                when (purchase.YQ56KqvXSpiiXbbiVpE()) {
                    Purchase.PurchaseState.PURCHASED -> {
                        if (!purchase.vbXSw0SEbra70AvT8kK()) {
                            modified = true
                        }
                    }
                    Purchase.PurchaseState.PENDING -> {
                        if (dbItem.acknowledgedAt != null) {
                            try {
                                repository.dao.updateAcknowledged(purchase.aKx4YyhsFI(), null)
                                modified = true
                            } catch (e: SQLException) {
                                e.logError()
                            }
                        }
                    }
                    else -> {
                        CommonUtils.report(SwitchCaseException(purchase.YQ56KqvXSpiiXbbiVpE()))
                    }
                }
            }

            modified
        }

        // notifyChanged runs after withContext returns, on the caller's dispatcher, and at most
        // once per call.
        if (modified) {
            repository.notifyChanged()
        }
    }
}
