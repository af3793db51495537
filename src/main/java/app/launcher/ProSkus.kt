/*
 * Holds the SKUs of the pro plans and exposes them under the several names the purchase screens
 * use, each a getter over monthly, yearly or lifetime.
 */
package app.launcher

/**
 * The SKUs of the three pro plans: monthly and yearly subscription, lifetime in-app purchase. A
 * special offer may leave some of them out (null). The other names are the ones the purchase
 * screens read: the primary plan is the monthly one, the secondary and default one the yearly one.
 */
open class ProSkus(open val monthly: String?, open val yearly: String?, open val lifetime: String?) {
    /**
     * sku, secondarySku and yearlySku all return yearly; primarySku and monthlySku return monthly;
     * iapSku returns lifetime. Any of them may be null.
     */
    open val sku: String? get() = yearly
    open val primarySku: String? get() = monthly
    open val secondarySku: String? get() = yearly
    open val monthlySku: String? get() = monthly
    open val yearlySku: String? get() = yearly
    open val iapSku: String? get() = lifetime

    override fun toString(): String = "ProSkus(monthly=$monthly, yearly=$yearly, lifetime=$lifetime)"
}

/** The default SKUs of the three plans, all present. */
class DefaultProSkus(override val monthly: String, override val yearly: String, override val lifetime: String) :
    ProSkus(monthly, yearly, lifetime) {
    /**
     * Same mapping as ProSkus, narrowed to non-null types, so users of this class need no null
     * checks.
     */
    override val sku: String get() = yearly
    override val primarySku: String get() = monthly
    override val secondarySku: String get() = yearly
    override val monthlySku: String get() = monthly
    override val yearlySku: String get() = yearly
    override val iapSku: String get() = lifetime
}
