/*
 * Aliases only: ProType and Product are ProductType, and SubscriptionPeriod and PlanType are
 * PurchaseType.
 */
package app.launcher

/*
 * The two pro products (in-app lifetime purchase, subscription) and the plan lengths, under the
 * names the purchase code uses for them.
 */
typealias ProType = ProductType
typealias Product = ProductType
typealias SubscriptionPeriod = PurchaseType
typealias PlanType = PurchaseType
