package app.launcher;

import android.os.Bundle;
import android.os.Handler;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.J3pJVJc2Tgeor;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Asks the billing service for the details of some SKUs, 20 at a time, and hands the listener
 * the details found (on the looper of the thread that made the task) or the first failure.
 */
public final class SkuDetailsQueryTask implements Callable<Void> {
    private static final int CHUNK = 20;

    public final J3pJVJc2Tgeor client;
    public final String skuType;
    public final List<SkuIdentifier> skus;
    public final SkuDetailsResponseListener listener;
    private final Handler handler;

    public SkuDetailsQueryTask(J3pJVJc2Tgeor client, String skuType, List<SkuIdentifier> skus,
                               SkuDetailsResponseListener listener) {
        this.client = client;
        this.skuType = skuType;
        this.skus = skus;
        this.listener = listener;
        this.handler = client.YQ56KqvXSpiiXbbiVpE();
    }

    @Override
    public Void call() {
        final List<SkuDetails> found = new ArrayList<>();
        BillingResult result = BillingResults.OK;
        String packageName = client.vbXSw0SEbra70AvT8kK.getPackageName();
        try {
            for (int start = 0; start < skus.size(); start += CHUNK) {
                ArrayList<String> ids = new ArrayList<>();
                for (SkuIdentifier sku : skus.subList(start, Math.min(skus.size(), start + CHUNK))) {
                    ids.add(sku.sku);
                }
                Bundle request = new Bundle();
                request.putStringArrayList("ITEM_ID_LIST", ids);
                request.putString("playBillingLibraryVersion", client.YQ56KqvXSpiiXbbiVpE);
                Bundle answer = client.vmEczVguy77NhTpH.getSkuDetails(3, packageName, skuType, request);
                result = BillingHelper.resultOf(answer, "BillingClient");
                if (result.getResponseCode() != 0) {
                    break;
                }
                ArrayList<String> details = answer.getStringArrayList("DETAILS_LIST");
                if (details == null) {
                    result = BillingResults.ERROR;
                    break;
                }
                for (String json : details) {
                    try {
                        found.add(new SkuDetails(json));
                    } catch (JSONException e) {
                        result = BillingResults.ERROR;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            result = BillingResults.SERVICE_DISCONNECTED;
        }
        final BillingResult answerResult = result;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(answerResult, answerResult.getResponseCode() == 0 ? found : null);
            }
        });
        return null;
    }
}
