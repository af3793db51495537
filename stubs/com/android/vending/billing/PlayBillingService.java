// Stand-in for the Play Store's in-app billing service (com.android.vending), an outside host the
// billing client reaches over a binder. It answers as a store where nothing has been paid: no
// product is listed, a purchase cannot be started and no purchase is owned. Only a test's own call
// (putPurchase / putSkuDetails) adds a product or a purchase.
package com.android.vending.billing;

import android.os.Bundle;

import app.launcher.BillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayBillingService implements BillingService {
    public static final PlayBillingService INSTANCE = new PlayBillingService();

    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_NOT_OWNED = 8;

    /** Purchase data (original JSON) by purchase token, with its product type. */
    private final Map<String, String[]> purchases = new LinkedHashMap<>();
    /** Listed products: SKU details JSON by SKU, with its product type. */
    private final Map<String, String[]> products = new LinkedHashMap<>();

    private PlayBillingService() {
    }

    /** Test hook: the store reports this purchase as owned from now on. */
    public synchronized void putPurchase(String type, String purchaseJson) throws JSONException {
        JSONObject json = new JSONObject(purchaseJson);
        purchases.put(json.getString("purchaseToken"), new String[]{type, purchaseJson});
    }

    /** Test hook: the store lists this product from now on. */
    public synchronized void putSkuDetails(String type, String skuDetailsJson) throws JSONException {
        JSONObject json = new JSONObject(skuDetailsJson);
        products.put(json.getString("productId"), new String[]{type, skuDetailsJson});
    }

    /** Test hook: back to a store where nothing is listed or owned. */
    public synchronized void clear() {
        purchases.clear();
        products.clear();
    }

    private static Bundle answer(int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        bundle.putString("DEBUG_MESSAGE", message);
        return bundle;
    }

    private static boolean knownType(String type) {
        return "inapp".equals(type) || "subs".equals(type);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return knownType(type) && apiVersion >= 3 && apiVersion <= 15 ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return isBillingSupported(apiVersion, packageName, type);
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        if (!knownType(type)) {
            return answer(DEVELOPER_ERROR, "Invalid product type");
        }
        ArrayList<String> asked = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        if (asked != null) {
            for (String sku : asked) {
                String[] product = products.get(sku);
                if (product != null && product[0].equals(type)) {
                    details.add(product[1]);
                }
            }
        }
        Bundle bundle = answer(OK, "");
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // Always answers BILLING_UNAVAILABLE, even for a listed product. The Play Store instead
        // returns a BUY_INTENT pending intent that opens its purchase screen.
        return answer(BILLING_UNAVAILABLE, "Purchases are not available");
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        return answer(BILLING_UNAVAILABLE, "Purchases are not available");
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : purchases.values()) {
            if (purchase[0].equals(type)) {
                try {
                    items.add(new JSONObject(purchase[1]).optString("productId"));
                } catch (JSONException e) {
                    items.add("");
                }
                data.add(purchase[1]);
                // Each signature is an empty string, whereas the Play Store signs every purchase's
                // data with the app's license key.
                signatures.add("");
            }
        }
        Bundle bundle = answer(OK, "");
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        // Gives the purchases still owned, whereas the Play Store's history also lists consumed
        // and expired purchases.
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public synchronized Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken,
                                                   Bundle extraParams) {
        String[] purchase = purchaseToken == null ? null : purchases.get(purchaseToken);
        if (purchase == null) {
            return answer(ITEM_NOT_OWNED, "Item not owned");
        }
        try {
            JSONObject json = new JSONObject(purchase[1]);
            json.put("acknowledged", true);
            purchase[1] = json.toString();
        } catch (JSONException e) {
            return answer(6, "Unreadable purchase");
        }
        return answer(OK, "");
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return purchaseToken != null && purchases.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }
}
