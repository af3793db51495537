/*
 * Holds one purchase record behind the PurchaseData interface. Identity and display fields are
 * final, while state, token, signature, quantity and count can change after construction; only
 * state and quantity have setters.
 */
package app.launcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PurchaseRecord implements PurchaseData {

    public static final Companion Companion = new Companion(null);
    /**
     * Not set by the constructor, so it stays 0 until assigned directly.
     */
    public int revision;
    public int state;
    public final String productId;
    public final String title;
    public final long timestamp;
    public final String subtitle;
    public final String currencyCode;
    public String token;
    public String signature;
    public int quantity;
    public final int maxCount;
    public int count;

    /**
     * Arguments map one-to-one onto fields of the same name; no value is checked, so null strings
     * and any int are stored as given.
     */
    public PurchaseRecord(int state, String productId, String title, long timestamp, String subtitle, String currencyCode, String token, String signature, int quantity, int maxCount, int count) {
        this.state = state;
        this.productId = productId;
        this.title = title;
        this.timestamp = timestamp;
        this.subtitle = subtitle;
        this.currencyCode = currencyCode;
        this.token = token;
        this.signature = signature;
        this.quantity = quantity;
        this.maxCount = maxCount;
        this.count = count;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Not an interface override, so callers need a PurchaseRecord reference to change quantity.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    /**
     * Returns the same maxCount as getMaxCount.
     */
    @Override
    public int getMaxCountInfo() {
        return maxCount;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    /**
     * Has no members; the constructor only takes the Kotlin default-constructor marker.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

}
