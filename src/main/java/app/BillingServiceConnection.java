package app;

import app.launcher.BillingResults;
import app.launcher.BillingService;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.J3pJVJc2Tgeor;
import com.android.vending.billing.PlayBillingService;

/**
 * The billing client's connection to the Play Store's billing service. On connect it asks the
 * service which API versions it supports, records the client's abilities from that and tells the
 * state listener the setup result; a lost service turns the client back to disconnected.
 */
public final class BillingServiceConnection {
    public final J3pJVJc2Tgeor client;
    public final BillingClientStateListener listener;
    private boolean finished;

    public BillingServiceConnection(J3pJVJc2Tgeor client, BillingClientStateListener listener) {
        this.client = client;
        this.listener = listener;
    }

    /** Binds to the service; false when it cannot be reached. */
    public boolean connect() {
        BillingService service = PlayBillingService.bind(client.vbXSw0SEbra70AvT8kK);
        if (service == null) {
            return false;
        }
        onServiceConnected(service);
        return true;
    }

    public void onServiceConnected(BillingService service) {
        String packageName = client.vbXSw0SEbra70AvT8kK.getPackageName();
        int inappVersion = 0;
        int subsVersion = 0;
        try {
            for (int version = 15; version >= 3; version--) {
                if (inappVersion == 0 && service.isBillingSupported(version, packageName, "inapp") == 0) {
                    inappVersion = version;
                }
                if (subsVersion == 0 && service.isBillingSupported(version, packageName, "subs") == 0) {
                    subsVersion = version;
                }
            }
        } catch (RuntimeException e) {
            client.G2RoPnR6mjwPxMnS = 0;
            client.vmEczVguy77NhTpH = null;
            finish(BillingResults.SERVICE_DISCONNECTED);
            return;
        }
        if (inappVersion < 3) {
            // No usable API: the service is there but billing is not.
            client.G2RoPnR6mjwPxMnS = 0;
            client.vmEczVguy77NhTpH = null;
            finish(BillingResults.BILLING_UNAVAILABLE);
            return;
        }
        client.V5pnh231JziRAH3QzQLji1G0Db7 = inappVersion;
        client.uxC8ejmzoY = subsVersion >= 3;
        client.ZyjrVSA9vaKRU9DC1Jr = inappVersion >= 6;
        client.WrATj7P2Dc64e2lM4fkqjY3w5 = inappVersion >= 8;
        client.WdryEcD4HU2HKdKYa8M = inappVersion >= 9;
        client.Xo9nCB3NDoDiyTTWhozc7JE = inappVersion >= 10;
        client.UsLixgqmgsB8IPaD2m = inappVersion >= 12;
        client.Gk5onKUKUNgI0u94EeW = inappVersion >= 15;
        client.vmEczVguy77NhTpH = service;
        client.G2RoPnR6mjwPxMnS = 2;
        finish(BillingResults.OK);
    }

    public void onServiceDisconnected() {
        client.vmEczVguy77NhTpH = null;
        client.G2RoPnR6mjwPxMnS = 0;
        if (listener != null) {
            listener.onBillingServiceDisconnected();
        }
    }

    private void finish(BillingResult result) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        if (listener != null) {
            listener.onBillingSetupFinished(result);
        }
    }
}
