package app.launcher;

/**
 * Ordinals follow declaration order, so reordering changes ordinals.
 */
public enum PurchaseType {
    MONTHLY,
    YEARLY,
    LIFETIME;

    PurchaseType() {
    }
}
