/*
 * Holds the billing client's fixed settings and forwards bundle reads to BillingHelper, so callers
 * can get a response code or a debug message from here.
 */
package app.launcher;

/**
 * Fixed settings of the billing client: the size of its worker pool and the response code its
 * tasks report when the service gives none.
 */
public final class BillingConfig {
    /** Worker threads of the client's executor. */
    public static final int THREAD_COUNT = 4;
    /** Response code of a bundle without RESPONSE_CODE: OK, as the service omits it on success. */
    public static final int responseCode = 0;

    /** Whether a failed purchase verification is shown to the user as a warning. */
    public boolean enabled = true;

    public BillingConfig() {
    }

    /**
     * Through BillingHelper, a bundle without RESPONSE_CODE reads as responseCode above, which is
     * 0.
     */
    public static int getResponseCode(android.os.Bundle bundle, String tag) {
        return BillingHelper.getResponseCode(bundle, tag);
    }

    public static String getDebugMessage(android.os.Bundle bundle, String tag) {
        return BillingHelper.getDebugMessage(bundle, tag);
    }
}
