/*
 * Runs a purchase query for one SKU on a billing client as a Callable, then reports the outcome
 * through the listener's callback. The call puts the client's version string into a Bundle and
 * passes it, with the constant 9, the app's package name and the SKU, to the client's purchase
 * listener. The returned Bundle becomes a BillingResult. Any exception from the query is reported
 * as the shared ERROR result instead, and call returns null on both paths.
 */
package app.launcher;

import android.os.Bundle;
import android.util.Log;

import java.util.Objects;
import java.util.concurrent.Callable;
import com.android.billingclient.api.BillingResult;

public final class BillingQueryTask implements Callable {
    public final com.android.billingclient.api.BillingClientImpl client;
    public final SkuRequest request;
    public final BillingListener listener;

    public BillingQueryTask(com.android.billingclient.api.BillingClientImpl billingClientImpl, SkuRequest skuRequest, BillingListener billingListener) {
        this.client = billingClientImpl;
        this.request = skuRequest;
        this.listener = billingListener;
    }

    @Override
    public final Object call() {
        Bundle purchases;
        com.android.billingclient.api.BillingClientImpl client = this.client;
        SkuRequest skuRequest = this.request;
        BillingListener listener = this.listener;
        // Fails at once with a NullPointerException when no client was given, before any of its
        // fields is read.
        Objects.requireNonNull(client);
        try {
            PurchaseListener purchaseListener = client.vmEczVguy77NhTpH;
            String packageName = client.vbXSw0SEbra70AvT8kK.getPackageName();
            String sku = skuRequest.sku;
            String version = client.YQ56KqvXSpiiXbbiVpE;
            int i = BillingConfig.responseCode;
            Bundle bundle = new Bundle();
            bundle.putString("playBillingLibraryVersion", version);
            purchases = purchaseListener.queryPurchases(9, packageName, sku, bundle);
        } catch (Exception e) {
            int length = String.valueOf(e).length();
            new StringBuilder(length + 32);
            int i2 = BillingConfig.responseCode;
            Log.isLoggable("BillingClient", 5);
            // The callback still fires on the failure path, so the listener hears back whether or
            // not the query succeeds.
            BillingResult  billingResult = BillingResults.ERROR;
            ((PurchaseResponseListener) listener).callback.onResult(billingResult);
            return null;
        }
        // Response code and debug message are both read from the Bundle returned by the query.
        int responseCode = BillingConfig.getResponseCode(purchases, "BillingClient");
        String debugMessage = BillingConfig.getDebugMessage(purchases, "BillingClient");
        // The listener must be a PurchaseResponseListener, as on the error path; any other type
        // fails with a ClassCastException before the result is delivered.
        BillingResult  billingResult2 = new BillingResult();
        billingResult2.responseCode = responseCode;
        billingResult2.debugMessage = debugMessage;
        ((PurchaseResponseListener) listener).callback.onResult(billingResult2);
        return null;
    }
}
