/*
 * Forwards purchase updates to the PurchasesUpdatedListener the dispatcher was built with. Callers
 * that already hold a result pass it straight to deliver. Results that arrive as an
 * ACTION_PURCHASES_UPDATED broadcast go through onReceive, which rebuilds the BillingResult and
 * the purchase list from the intent's extras with BillingHelper and then calls deliver. register
 * and unregister work on the context given at construction, and the registered flag lets either be
 * called more than once.
 */
package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import app.launcher.BillingHelper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Hands purchase updates to the client's listener: failures the client reports itself, and the
 * results of the purchase screen, which the billing proxy activity broadcasts to this app.
 */
public final class PurchasesDispatcher extends BroadcastReceiver {
    public static final String ACTION_PURCHASES_UPDATED = "com.android.vending.billing.LOCAL_BROADCAST_PURCHASES_UPDATED";

    public final Context context;
    public final PurchasesUpdatedListener listener;
    /**
     * Tracks whether this receiver is registered, so a second register does not add it twice and
     * an unregister with nothing registered does nothing.
     */
    private boolean registered;

    public PurchasesDispatcher(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(ACTION_PURCHASES_UPDATED);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // or the system reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registered = true;
    }

    public void unregister() {
        if (!registered) {
            return;
        }
        registered = false;
        context.unregisterReceiver(this);
    }

    public void deliver(BillingResult result, List<Purchase> purchases) {
        // With a null listener, updates are dropped without any error.
        if (listener != null) {
            listener.onPurchasesUpdated(result, purchases);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // The result and the purchase list are both read from the same extras bundle.
        BillingResult result = BillingHelper.resultOf(extras, "BillingBroadcastManager");
        deliver(result, BillingHelper.purchasesOf(extras));
    }
}
