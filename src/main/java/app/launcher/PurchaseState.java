/*
 * An immutable value built from three inputs. Every other field is derived from them in the
 * constructor, so equals, hashCode and toString look only at those three.
 */
package app.launcher;

/**
 * The user's pro status as the app reads it. pro is true only for a verified purchase (an active
 * stored purchase of a pro SKU holding a licence token); isPro, readColor, enabled and purchased
 * are the names the app's code reads the same value under. freeTrialAvailable tells whether a
 * subscription would still start with a free trial (no subscription bought before).
 */
public final class PurchaseState {
    public final boolean pro;
    public final boolean isPro;
    public final boolean readColor;
    public final boolean enabled;
    public final boolean purchased;
    public final boolean freeTrialAvailable;
    /** Whether the launcher options offer the pro screen: while pro is not bought. */
    public final boolean showProScreen;
    /** A purchase is waiting for payment or verification. */
    public final boolean pending;
    /**
     * Whether the lock-screen action may run (LockScreenManager reads it beside the action's own
     * switch): read as a pro feature, so only with pro.
     */
    public final boolean showLockScreen;

    /**
     * pro feeds six fields, including showProScreen as its negation; freeTrialAvailable and
     * pending are stored as given.
     */
    public PurchaseState(boolean pro, boolean freeTrialAvailable, boolean pending) {
        this.pro = pro;
        this.isPro = pro;
        this.readColor = pro;
        this.enabled = pro;
        this.purchased = pro;
        this.freeTrialAvailable = freeTrialAvailable;
        this.showProScreen = !pro;
        this.pending = pending;
        this.showLockScreen = pro;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PurchaseState)) {
            return false;
        }
        PurchaseState other = (PurchaseState) o;
        // Comparing the three inputs is enough because the other fields follow from them; a null
        // or an object of another type is not equal.
        return pro == other.pro && freeTrialAvailable == other.freeTrialAvailable && pending == other.pending;
    }

    @Override
    public int hashCode() {
        // Each input is one bit, so the eight combinations hash to 0 through 7; pro with pending
        // gives 1 + 4 = 5.
        return (pro ? 1 : 0) + (freeTrialAvailable ? 2 : 0) + (pending ? 4 : 0);
    }

    @Override
    public String toString() {
        return "PurchaseState(pro=" + pro + ", freeTrialAvailable=" + freeTrialAvailable + ", pending=" + pending + ")";
    }
}
