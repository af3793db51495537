/*
 * Runnable that answers a SKU details listener with the SERVICE_TIMEOUT result and no details
 * list.
 */
package app.launcher;

import com.android.billingclient.api.SkuDetailsResponseListener;

/** Runs when a SKU details query outlives its timeout: the listener gets SERVICE_TIMEOUT. */
public final class SkuDetailsTimeoutTask implements Runnable {
    public final SkuDetailsResponseListener listener;
    public final int kind;

    public SkuDetailsTimeoutTask(SkuDetailsResponseListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The list is null, so the listener must cope with a missing list.
        listener.onSkuDetailsResponse(BillingResults.SERVICE_TIMEOUT, null);
    }
}
