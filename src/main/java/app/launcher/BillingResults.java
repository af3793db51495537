/*
 * Prebuilds one BillingResult for each failure the client reports on its own, each pairing a
 * BillingResponseCode with a fixed debug message. Several causes share a code, so telling them
 * apart needs the message or the instance, not the code alone. BillingHelper also uses of for
 * answers it reads from bundles.
 */
package app.launcher;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/** The billing results the client reports for its own failures, one per cause. */
public final class BillingResults {
    /**
     * Each field calls of, which reads nothing else in this class, so these lines can be reordered
     * freely.
     */
    public static final BillingResult OK = of(BillingClient.BillingResponseCode.OK, "");
    public static final BillingResult ERROR = of(BillingClient.BillingResponseCode.ERROR, "An internal error occurred.");
    /**
     * A DEVELOPER_ERROR, like the SKU type, purchase token and closed-client results below.
     */
    public static final BillingResult SERVICE_ACTIVE = of(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "Billing service is active or connecting.");
    public static final BillingResult SERVICE_DISCONNECTED = of(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    public static final BillingResult SERVICE_TIMEOUT = of(BillingClient.BillingResponseCode.SERVICE_TIMEOUT, "Timeout communicating with service.");
    public static final BillingResult BILLING_UNAVAILABLE = of(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    /**
     * This result and the next four share FEATURE_NOT_SUPPORTED and differ only in their message.
     */
    public static final BillingResult FEATURE_NOT_SUPPORTED = of(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported by this client.");
    public static final BillingResult SUBSCRIPTIONS_NOT_SUPPORTED = of(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support subscriptions.");
    public static final BillingResult EXTRA_PARAMS_NOT_SUPPORTED = of(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support extra params.");
    public static final BillingResult MULTI_ITEM_NOT_SUPPORTED = of(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support multi-item purchases.");
    public static final BillingResult OFFER_ID_TOKEN_NOT_SUPPORTED = of(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support offer_id_token.");
    public static final BillingResult SKU_TYPE_NOT_SET = of(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "SKU type must be set.");
    public static final BillingResult PURCHASE_TOKEN_NOT_SET = of(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "Purchase token must be set.");
    public static final BillingResult ALREADY_CLOSED = of(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "The billing client was closed.");

    private BillingResults() {
    }

    public static BillingResult of(int responseCode, String debugMessage) {
        // The builder makes a new result on each call, so a result from of is never one of the
        // shared constants.
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }
}
