/*
 * Wraps one Setting without caching it: each isEnabled call answers whatever the host's
 * implementation answers at that moment.
 */
package app.launcher;

/**
 * Settings of a purchase dialog's host: skipBackPress is on while the host keeps the back key from
 * closing it (a purchase is under way); the subscribe button then does nothing.
 */
public final class PurchaseConfig {
    public final Setting skipBackPress;

    public PurchaseConfig(Setting skipBackPress) {
        this.skipBackPress = skipBackPress;
    }

    /** A switch of the host. */
    public interface Setting {
        boolean isEnabled();
    }
}
