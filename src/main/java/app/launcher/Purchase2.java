/*
 * A mutable row object that PurchaseDao builds from a table row and writes back. Each status
 * method tests bits of flags, except isNewPurchase, which compares time with the clock. Some bits
 * are read under two names: isExpired and isIgnored both read 8, and isEnabled reads 1 alone.
 * Changing a bit's meaning therefore changes all of them.
 */
package app.launcher;

/**
 * A purchase of the pro upgrade as the launcher stores it. The purchase token is its key. Flags:
 * 1 purchased, 2 acknowledged, 4 taken from the purchase history, 8 no longer reported by the
 * store, 0x10 token refused for a renewing subscription, 0x20 verification failed, 0x40
 * auto-renewing, 0x100 free trial, 0x200 purchase events logged. The jwt is the licence token the
 * licence server issued for the purchase, null until it issued one.
 */
public final class Purchase2 implements ErrorCategory {
    /** A purchase made within this time counts as new (its unlock is logged). */
    public static final long NEW_PURCHASE_SPAN = 86_400_000L;

    public final String purchaseToken;
    public final String id;
    public String sku;
    public String productId;
    public long time;
    /** The store's order id of the purchase. */
    public String token;
    public String jwt;
    public int flags;
    /** When the store reported the purchase acknowledged, null while it is not. */
    public Long acknowledgedAt;

    public Purchase2(String purchaseToken, String sku, long time, String token, String jwt, int flags) {
        this.purchaseToken = purchaseToken;
        // id and purchaseToken always hold the same value. productId starts equal to sku, and
        // assigning sku later leaves productId as it was.
        this.id = purchaseToken;
        this.sku = sku;
        this.productId = sku;
        this.time = time;
        this.token = token;
        this.jwt = jwt;
        this.flags = flags;
        // Flags 3 (1|2) give acknowledgedAt = time and flags 1 give null; PurchaseDao.getAll then
        // overwrites the value with the stored column.
        this.acknowledgedAt = (flags & 2) == 2 ? time : null;
    }

    @Override
    public String getSku() {
        return sku;
    }

    private boolean has(int flag) {
        return (flags & flag) == flag;
    }

    /** Purchased and still reported by the store. */
    public boolean isActive() {
        return has(1) && !has(8);
    }

    /** Reported by the store but not (yet) paid. */
    public boolean isPending() {
        // Flags 0 or 2 count as pending; any flags with 8 set are neither pending nor active.
        return !has(1) && !has(8);
    }

    /** No longer reported by the store. */
    public boolean isExpired() {
        return has(8);
    }

    public boolean isAcknowledged() {
        return has(2);
    }

    public boolean isAutoRenewing() {
        return has(0x40);
    }

    public boolean isRefreshing() {
        return has(0x10);
    }

    public boolean isNewPurchase() {
        // The span is 24 hours in milliseconds. A time later than the clock gives a negative
        // difference, so it also counts as new.
        return System.currentTimeMillis() - time < NEW_PURCHASE_SPAN;
    }

    /** Active and holding a licence token: the purchase counts. */
    public boolean isValid() {
        // Flags 0x41 with a jwt are valid; flags 0x61 are not, because 0x20 is set.
        return isActive() && jwt != null && !has(0x20);
    }

    public boolean isNew() {
        return has(4);
    }

    public boolean isEnabled() {
        return has(1);
    }

    public boolean isRevoked() {
        return has(0x20);
    }

    public boolean isIgnored() {
        return has(8);
    }

    @Override
    public String toString() {
        String shortToken = purchaseToken == null ? "null" : purchaseToken.substring(0, Math.min(10, purchaseToken.length()));
        // Prints at most the first 10 characters of the token, and only whether a jwt is present.
        return "Purchase(token=" + shortToken + ", sku=" + sku + ", time=" + time + ", flags=" + flags + ", jwt=" + (jwt != null) + ")";
    }
}
