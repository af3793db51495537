/*
 * Wraps the SKU value that a purchase button offers, unchanged.
 */
package app.launcher;

/** A plan's SKU as a purchase button offers it; value is the SKU id (a String). */
public final class SkuConfig {
    public final Object value;

    public SkuConfig(Object value) {
        this.value = value;
    }
}
