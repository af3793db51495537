/*
 * Wraps a billing result, possibly null, as a checked exception and sorts its response code for
 * retry decisions.
 */
package dralalio.launcher.util;

import com.android.billingclient.api.BillingResult;
import kotlin.jvm.internal.Intrinsics;
import app.launcher.ResultMessages;

public final class BRException extends Exception {
    public final BillingResult result;

    /**
     * Falls back to "result is null" both for a null result and when ResultMessages gives no text
     * for it.
     */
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
     * Codes 6 and 2 only. A null result gives Boolean.FALSE, which equals neither boxed Integer,
     * so the answer is false; code -1, for example, is not retryable here but is transient.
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

    /** A failure that passes: the retryable codes, a lost service (-1) or a timeout (-3). */
    public final boolean isTransient() {
        if (this.result == null) {
            return false;
        }
        int code = this.result.getResponseCode();
        return isRetryable() || code == -1 || code == -3;
    }

    /** A failure a later attempt may get past, once the service is reachable again. */
    public final boolean isRecoverable() {
        return isTransient();
    }
}
