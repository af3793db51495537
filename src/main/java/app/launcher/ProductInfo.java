/*
 * Mutable holder for one billing product: SKU details, text, priority and purchase flags.
 */
package app.launcher;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class ProductInfo {
    public ArrayList<SkuDetails> skuDetails;
    public String title;
    public String sku;
    public String description;
    public int priority = 0;
    public boolean isSubscribed;
    public boolean isPurchased;
}
