/*
 * Declares the service calls the client makes, each taking the API version and the calling package
 * first. Bundle answers are read through BillingHelper, while isBillingSupported,
 * isBillingSupportedExtraParams and consumePurchase return the response code directly as an int.
 * getPurchases and getPurchaseHistory take a continuation token, which matches the
 * INAPP_CONTINUATION_TOKEN entry that BillingHelper names.
 */
package app.launcher;

import android.os.Bundle;

/**
 * The Play Store's in-app billing service as the billing client talks to it: the calls of its
 * binder interface that the client makes (API versions 3 to 15). Answers are bundles holding a
 * RESPONSE_CODE and the data of the call.
 */
public interface BillingService {
    int isBillingSupported(int apiVersion, String packageName, String type);

    int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams);

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload, Bundle extraParams);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                              Bundle extraParams);

    Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken, Bundle extraParams);

    int consumePurchase(int apiVersion, String packageName, String purchaseToken);
}
