/*
 * Read-only apart from state, the only value with a setter. The counts are plain ints, and this
 * interface enforces no range on them.
 */
package app.launcher;

/**
 * One purchase as its record holds it: product, title and subtitle, time, price currency, the
 * store's token and signature, its state, the quantity bought and the counts of its uses.
 */
public interface PurchaseData {
    String getProductId();

    String getTitle();

    String getSubtitle();

    long getTimestamp();

    String getCurrencyCode();

    String getToken();

    String getSignature();

    int getState();

    void setState(int state);

    int getQuantity();

    int getCount();

    int getMaxCount();

    int getMaxCountInfo();
}
