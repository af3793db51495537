package app.launcher;

/**
 * Ordinals follow declaration order, so reordering changes ordinals.
 */
public enum PurchaseType {
    MONTHLY,
    YEARLY,
    LIFETIME;

    /** The plans under the names the plan switch uses: the primary plan is the monthly one. */
    public static final PurchaseType Primary = MONTHLY;
    /** The secondary plan is the yearly one. */
    public static final PurchaseType Secondary = YEARLY;

    PurchaseType() {
    }
}
