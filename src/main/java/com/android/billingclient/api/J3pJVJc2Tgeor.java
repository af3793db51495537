package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.launcher.BillingConfig;
import com.android.billingclient.api.BillingResult;
import app.launcher.BillingResults;
import app.launcher.BillingService;
import app.BillingServiceConnection;
import app.ClientRunnable;
import app.ClientThreadFactory;
import app.launcher.ParcelHelper;
import app.PurchasesDispatcher;
import app.launcher.PurchasesListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class J3pJVJc2Tgeor extends aKMxbK95ERL1aCR {
    public final Handler gKesc7U3Xch9mX2uRRqbMSasuImCG;
    public volatile int G2RoPnR6mjwPxMnS;
    public volatile BillingServiceConnection wvWKFEwggUl3ZkRqq;
    public boolean yfMJIjrrWiMuYfRKc;
    public Context vbXSw0SEbra70AvT8kK;
    public volatile BillingService vmEczVguy77NhTpH;
    public int V5pnh231JziRAH3QzQLji1G0Db7;
    public volatile PurchasesDispatcher aKx4YyhsFI;
    public boolean Gk5onKUKUNgI0u94EeW;
    public boolean UsLixgqmgsB8IPaD2m;
    public boolean WdryEcD4HU2HKdKYa8M;
    public boolean WrATj7P2Dc64e2lM4fkqjY3w5;
    public boolean Xo9nCB3NDoDiyTTWhozc7JE;
    public boolean ZyjrVSA9vaKRU9DC1Jr;
    public boolean uxC8ejmzoY;
    public final String YQ56KqvXSpiiXbbiVpE;
    public ExecutorService t7OaKNedTmuwK71i;

    /**
     * Stores the application context rather than the given one, so the client does not hold on to
     * a shorter-lived context.
     */
    public J3pJVJc2Tgeor(final String callerPkgName, boolean enablePendingPurchases, Context context, final PurchasesListener purchasesListener) throws IllegalAccessException, NoSuchFieldException {
        this.G2RoPnR6mjwPxMnS = 0;
        this.gKesc7U3Xch9mX2uRRqbMSasuImCG = new Handler(Looper.getMainLooper());
        this.V5pnh231JziRAH3QzQLji1G0Db7 = 0;
        String versionName;
        try {
            // The version is read reflectively; if the field is absent or unreadable, "4.0.0" is
            // used instead.
            versionName = (String) ParcelHelper.class.getField("VERSION_NAME").get(null);
        } catch (Exception e) {
            versionName = "4.0.0";
        }
        this.YQ56KqvXSpiiXbbiVpE = versionName;
        this.vbXSw0SEbra70AvT8kK = context.getApplicationContext();
        this.aKx4YyhsFI = new PurchasesDispatcher(this.vbXSw0SEbra70AvT8kK, purchasesListener);
        this.yfMJIjrrWiMuYfRKc = enablePendingPurchases;
    }

    @Override
    public final boolean G2RoPnR6mjwPxMnS() {
        // Ready only in state 2 with both the service and its connection set; state alone is not
        // enough.
        return this.G2RoPnR6mjwPxMnS == 2 && this.vmEczVguy77NhTpH != null && this.wvWKFEwggUl3ZkRqq != null;
    }

    public final BillingResult aKx4YyhsFI() {
        // States 0 and 3 count as disconnected; every other state reports active.
        return this.G2RoPnR6mjwPxMnS != 0 && this.G2RoPnR6mjwPxMnS != 3 ? BillingResults.SERVICE_ACTIVE : BillingResults.SERVICE_DISCONNECTED;
    }

    public final Handler YQ56KqvXSpiiXbbiVpE() {
        // Posts to the calling thread's looper when it has one, otherwise to the main-thread
        // handler.
        return Looper.myLooper() == null ? this.gKesc7U3Xch9mX2uRRqbMSasuImCG : new Handler(Looper.myLooper());
    }

    public final BillingResult gKesc7U3Xch9mX2uRRqbMSasuImCG(BillingResult result) {
        // Checking clears the interrupt flag; an interrupted thread skips the post and only
        // returns the result.
        if (Thread.interrupted()) {
            return result;
        }
        this.gKesc7U3Xch9mX2uRRqbMSasuImCG.post(new ClientRunnable(this, result, 0));
        return result;
    }

    /**
     * The pool is created lazily and without locking, so callers are expected to come from one
     * thread.
     */
    public final <T> Future<T> vbXSw0SEbra70AvT8kK(final Callable<T> callable, long delay, final Runnable runnable, final Handler handler) {
        // The timeout fires slightly early: a 30000 ms delay schedules it at 28500 ms.
        double delay1 = delay * 0.95d;
        if (this.t7OaKNedTmuwK71i == null) {
            int i = BillingConfig.THREAD_COUNT;
            this.t7OaKNedTmuwK71i = Executors.newFixedThreadPool(i, new ClientThreadFactory(this));
        }
        Future<T> future;
        try {
            future = this.t7OaKNedTmuwK71i.submit(callable);
        } catch (Exception e) {
            int length = String.valueOf(e).length();
            new StringBuilder(length + 28);
            int i2 = BillingConfig.THREAD_COUNT;
            Log.isLoggable("BillingClient", 5);
            return null;
        }
        handler.postDelayed(new ClientRunnable(future, runnable, 1), (long) delay1);
        return future;
    }
}
