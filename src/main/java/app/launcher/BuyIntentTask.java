package app.launcher;

import android.os.Bundle;

import com.android.billingclient.api.J3pJVJc2Tgeor;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

/** Asks the billing service (API 3) for the intent of the purchase screen of one SKU. */
public final class BuyIntentTask implements Callable<Bundle> {
    public final J3pJVJc2Tgeor client;
    public final SkuDetails details;
    public final String skuType;
    public final int kind;

    public BuyIntentTask(J3pJVJc2Tgeor client, SkuDetails details, String skuType, int kind) {
        this.client = client;
        this.details = details;
        this.skuType = skuType;
        this.kind = kind;
    }

    @Override
    public Bundle call() throws Exception {
        return client.vmEczVguy77NhTpH.getBuyIntent(3, client.vbXSw0SEbra70AvT8kK.getPackageName(),
                details.getSku(), skuType, null);
    }
}
