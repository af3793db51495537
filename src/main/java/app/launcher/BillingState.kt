package app.launcher

/**
 * The purchases as the purchase screen sees them: whether a subscription was bought, whether it
 * still runs or has ended, whether the lifetime purchase is owned, and whether the last store call
 * failed.
 */
class BillingState(
    val hasSubscription: Boolean,
    val isActive: Boolean,
    val isExpired: Boolean,
    val hasIap: Boolean,
    val isError: Boolean,
)
