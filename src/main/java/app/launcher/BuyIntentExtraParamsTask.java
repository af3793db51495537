package app.launcher;

import android.os.Bundle;

import com.android.billingclient.api.J3pJVJc2Tgeor;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

/**
 * Asks the billing service for the purchase screen intent of one SKU with the extra flow
 * parameters (proration, offers, replaced purchase) at the given API version.
 */
public final class BuyIntentExtraParamsTask implements Callable<Bundle> {
    public final J3pJVJc2Tgeor client;
    public final int apiVersion;
    public final SkuDetails details;
    public final String skuType;
    public final PurchaseFlowParams flowParams;
    public final Bundle extraParams;

    public BuyIntentExtraParamsTask(J3pJVJc2Tgeor client, int apiVersion, SkuDetails details, String skuType,
                                    PurchaseFlowParams flowParams, Bundle extraParams) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.details = details;
        this.skuType = skuType;
        this.flowParams = flowParams;
        this.extraParams = extraParams;
    }

    @Override
    public Bundle call() throws Exception {
        return client.vmEczVguy77NhTpH.getBuyIntentExtraParams(apiVersion, client.vbXSw0SEbra70AvT8kK.getPackageName(),
                details.getSku(), skuType, null, extraParams);
    }
}
