/*
 * Wraps one billing-service request for a purchase intent so it can run later, for example through
 * an executor. The constructor stores the client, API version, SkuDetails, extra data and extras.
 * call() sends these to the service along with the client context's package name and a value read
 * from the SkuDetails, then returns the resulting Bundle. A RemoteException from the service
 * propagates to whoever runs the callable.
 */
package app.launcher;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public final class GetBuyIntentCallable implements Callable {
    public final BillingClientImpl client;
    public final int apiVersion;
    public final SkuDetails skuDetails;
    public final String extraData;
    public final Bundle extras;

    public GetBuyIntentCallable(final BillingClientImpl billingClientImpl, final int apiVersion, final SkuDetails skuDetails, final String extraData, final ProductInfo productInfo, final Bundle extras) {
        this.client = billingClientImpl;
        this.apiVersion = apiVersion;
        this.skuDetails = skuDetails;
        this.extraData = extraData;
        this.extras = extras;
    }

    @Override
    public final Object call() throws RemoteException {
        final BillingClientImpl billingClientImpl = this.client;
        final int apiVersion = this.apiVersion;
        final SkuDetails skuDetails = this.skuDetails;
        final String extraData = this.extraData;
        final Bundle extras = this.extras;
        // The fifth argument passed to the service is null here.
        final Bundle buyIntent = billingClientImpl.vmEczVguy77NhTpH.N8ObtTuw2xdwrsBRAH(apiVersion, billingClientImpl.vbXSw0SEbra70AvT8kK.getPackageName(), skuDetails.gKesc7U3Xch9mX2uRRqbMSasuImCG(), extraData, null, extras);
        return buyIntent;
    }
}
