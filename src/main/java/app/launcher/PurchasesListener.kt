/*
 * Implements the manager's onStateChanged by forwarding it. An implementer therefore writes only
 * onPurchaseStateChanged and still receives every state the manager sends.
 */
package app.launcher

/**
 * Told when the user's pro state changes (the home activity applies its status bar again, which
 * hides only with pro). Registered among PurchaseManager's state listeners, which refreshState
 * tells of every change.
 */
interface PurchasesListener : PurchaseManager.PurchaseStateListener {
    fun onPurchaseStateChanged(state: PurchaseState)

    override fun onStateChanged(state: PurchaseState) = onPurchaseStateChanged(state)
}
