package dralalio.launcher.util;

import com.android.billingclient.api.BillingResult;
import kotlin.jvm.internal.Intrinsics;
import app.launcher.ResultMessages;

/**
 * Wraps a BillingResult as a checked exception; the result may be null, and the message then reads
 * "result is null".
 */
public final class BRException extends Exception {
    public final BillingResult result;

    private static String messageOf(BillingResult billingResult) {
        String str = "result is null";
        if (billingResult != null) {
            String message = ResultMessages.toMessage(billingResult);
            if (message != null) {
                str = message;
            }
        }
        return str;
    }

    public BRException(BillingResult result) {
        super(messageOf(result));
        this.result = result;
    }

    /**
     * Null result counts as not retryable; otherwise only response codes 6 and 2 are retryable.
     */
    public final boolean isRetryable() {
        Object obj;
        BillingResult billingResult = this.result;
        if (billingResult == null) {
            obj = Boolean.FALSE;
        } else {
            obj = billingResult.getResponseCode();
        }
        return Intrinsics.areEqual(obj, 6) || Intrinsics.areEqual(obj, 2);
    }
}
