/*
 * A plain mutable holder with no checks. Fields start at Java defaults (false, null, 0), and
 * skuDetails starts as an empty list that callers fill.
 */
package app.launcher;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/** The options of one purchase flow: the SKUs to buy and how an earlier purchase is replaced. */
public final class PurchaseFlowParams {
    public boolean hasPackageName;
    public String accountId;
    public String profileId;
    public String oldPurchaseToken;
    public int prorationMode;
    public ArrayList<SkuDetails> skuDetails = new ArrayList<>();
    public boolean vrPurchaseFlow;
}
