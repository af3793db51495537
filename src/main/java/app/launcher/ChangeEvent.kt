/*
 * The two purchase-state changes reported to listeners, a failed purchase and an updated purchase.
 */
package app.launcher

/** Changes of the purchase state that listeners are told about. */
enum class ChangeEvent {
    PURCHASE_FAILED,
    PURCHASE_UPDATED,
}
