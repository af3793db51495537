/*
 * Reads the Pro flag from PurchaseManager and forwards purchase state changes to a Listener.
 */
package app.launcher

/**
 * The purchase state as the at-a-glance header reads it: its widgets exist only for Pro users
 * ([State.permissionsGranted] is PurchaseManager's isPro), and it hears of every change of the
 * purchase state.
 */
class SettingsSource(@JvmField val purchaseManager: PurchaseManager) {

    class State(@JvmField val permissionsGranted: Boolean)

    interface Listener {
        fun onPromotionRequested()
    }

    /**
     * Builds a new State from the purchase state on every call; nothing is cached.
     */
    fun currentState(): State = State(purchaseManager.getState().isPro)

    companion object {
        /**
         * Registers [listener] for purchase state changes. Bit 2 of [defaults] means
         * [notifyNow] was not given and is false.
         */
        @JvmStatic
        fun addListener(source: SettingsSource, listener: Listener, notifyNow: Boolean, defaults: Int) {
            // Example: defaults 2 or 3 forces false whatever notifyNow says, while defaults 0
            // keeps notifyNow.
            val now = if (defaults and 2 != 0) false else notifyNow
            source.purchaseManager.addStateListener(object : PurchaseManager.PurchaseStateListener {
                override fun onStateChanged(state: PurchaseState) {
                    // Every change triggers the callback whatever the new state is, and the state
                    // itself is not passed on.
                    listener.onPromotionRequested()
                }
            }, now)
        }
    }
}
