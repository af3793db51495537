/*
 * Wraps one SKU id, and its string form is the id itself.
 */
package app.launcher;

/** One SKU asked for in a details query. */
public final class SkuIdentifier {
    public final String sku;

    public SkuIdentifier(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return sku;
    }
}
