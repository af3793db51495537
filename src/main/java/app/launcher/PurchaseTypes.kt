/*
 * Aliases only: PurchaseEntity, StoredPurchase and ProUpPurchase are all Purchase2, so one row
 * object serves every use.
 */
package app.launcher

/*
 * One stored purchase row (Purchase2) is named by what the code does with it: the entity the
 * verifier checks, the stored purchase a price lookup reads and the purchase a new one replaces.
 */
typealias PurchaseEntity = Purchase2
typealias StoredPurchase = Purchase2
typealias ProUpPurchase = Purchase2
