/*
 * Implements the billing client on top of a bound billing service. startConnection and
 * endConnection move a shared volatile state between 0, 1 and 3, and every request first checks
 * readiness through G2RoPnR6mjwPxMnS(). Each service call runs as a Callable on a thread pool that
 * is built on first use, through vbXSw0SEbra70AvT8kK, which also posts a timeout check on the
 * caller's handler. Answers are posted back through the Handler from YQ56KqvXSpiiXbbiVpE, so
 * listeners run on the requesting thread's looper, or on the main thread if it has none. A failed
 * submit is answered with aKx4YyhsFI, which maps the connection state to a result.
 */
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
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.concurrent.Callable;
import java.util.ArrayList;
import java.util.List;
import android.os.Bundle;
import android.text.TextUtils;
import app.launcher.BillingHelper;
import app.launcher.SkuDetailsQueryTask;
import app.launcher.SkuDetailsTimeoutTask;
import app.launcher.SkuIdentifier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class J3pJVJc2Tgeor extends aKMxbK95ERL1aCR {
    /**
     * Main-thread handler. It is the fallback for YQ56KqvXSpiiXbbiVpE and the target of the posts
     * from gKesc7U3Xch9mX2uRRqbMSasuImCG(BillingResult).
     */
    public final Handler gKesc7U3Xch9mX2uRRqbMSasuImCG;
    /**
     * Connection state read by every entry point. This class writes 0 (idle or failed connect), 1
     * (connecting) and 3 (closed, final), and only 2 counts as ready. It is volatile so a write on
     * one thread is seen by pool threads and callers.
     */
    public volatile int G2RoPnR6mjwPxMnS;
    /**
     * Connection made by startConnection; it is null before that, after a failed connect and after
     * endConnection.
     */
    public volatile BillingServiceConnection wvWKFEwggUl3ZkRqq;
    public boolean yfMJIjrrWiMuYfRKc;
    /**
     * Application context; its package name goes into every service call.
     */
    public Context vbXSw0SEbra70AvT8kK;
    /**
     * Service interface called directly by the worker callables. A callable that reads it after
     * endConnection nulls it throws, and that path reports SERVICE_DISCONNECTED.
     */
    public volatile BillingService vmEczVguy77NhTpH;
    public int V5pnh231JziRAH3QzQLji1G0Db7;
    /**
     * Delivers purchase updates to the listener; it is registered in startConnection and
     * unregistered in endConnection.
     */
    public volatile PurchasesDispatcher aKx4YyhsFI;
    public boolean Gk5onKUKUNgI0u94EeW;
    public boolean UsLixgqmgsB8IPaD2m;
    /**
     * Gates acknowledgePurchase: when false, the call answers FEATURE_NOT_SUPPORTED without
     * reaching the service.
     */
    public boolean WdryEcD4HU2HKdKYa8M;
    public boolean WrATj7P2Dc64e2lM4fkqjY3w5;
    public boolean Xo9nCB3NDoDiyTTWhozc7JE;
    public boolean ZyjrVSA9vaKRU9DC1Jr;
    /**
     * Whether subscriptions are supported; in this class only isFeatureSupported reads it.
     */
    public boolean uxC8ejmzoY;
    public final String YQ56KqvXSpiiXbbiVpE;
    /**
     * Worker pool, created on first use with BillingConfig.THREAD_COUNT threads, then shut down
     * and cleared by endConnection.
     */
    public ExecutorService t7OaKNedTmuwK71i;

    /**
     * Starts idle (state 0) with a main-looper handler. It keeps the application context instead
     * of the one passed in, so the client does not hold on to a short-lived component.
     */
    public J3pJVJc2Tgeor(final String callerPkgName, boolean enablePendingPurchases, Context context, final PurchasesUpdatedListener purchasesListener) throws IllegalAccessException, NoSuchFieldException {
        this.G2RoPnR6mjwPxMnS = 0;
        this.gKesc7U3Xch9mX2uRRqbMSasuImCG = new Handler(Looper.getMainLooper());
        this.V5pnh231JziRAH3QzQLji1G0Db7 = 0;
        String versionName;
        // VERSION_NAME is read as a public static field of ParcelHelper through reflection. Any
        // failure, such as a missing field or a non-String value, falls back to "4.0.0".
        try {
            versionName = (String) ParcelHelper.class.getField("VERSION_NAME").get(null);
        } catch (Exception e) {
            versionName = "4.0.0";
        }
        this.YQ56KqvXSpiiXbbiVpE = versionName;
        this.vbXSw0SEbra70AvT8kK = context.getApplicationContext();
        this.aKx4YyhsFI = new PurchasesDispatcher(this.vbXSw0SEbra70AvT8kK, purchasesListener);
        this.yfMJIjrrWiMuYfRKc = enablePendingPurchases;
    }

    /**
     * Ready only when the state is 2 and both the service and its connection are set. A state of 2
     * with either reference cleared still reads as not ready.
     */
    @Override
    public final boolean G2RoPnR6mjwPxMnS() {
        return this.G2RoPnR6mjwPxMnS == 2 && this.vmEczVguy77NhTpH != null && this.wvWKFEwggUl3ZkRqq != null;
    }

    /**
     * Result for a call the pool would not take: SERVICE_DISCONNECTED when idle (0) or closed (3),
     * and SERVICE_ACTIVE for any other state, e.g. 1 while connecting.
     */
    public final BillingResult aKx4YyhsFI() {
        return this.G2RoPnR6mjwPxMnS != 0 && this.G2RoPnR6mjwPxMnS != 3 ? BillingResults.SERVICE_ACTIVE : BillingResults.SERVICE_DISCONNECTED;
    }

    /**
     * Returns a new handler on the calling thread's looper, or the main-thread handler when the
     * caller, such as a plain worker thread, has no looper.
     */
    public final Handler YQ56KqvXSpiiXbbiVpE() {
        return Looper.myLooper() == null ? this.gKesc7U3Xch9mX2uRRqbMSasuImCG : new Handler(Looper.myLooper());
    }

    /**
     * Posts a ClientRunnable built from this client and the result to the main thread, and returns
     * the result unchanged. Thread.interrupted() also clears the interrupt flag, so an interrupted
     * thread skips the post once and still gets the result back.
     */
    public final BillingResult gKesc7U3Xch9mX2uRRqbMSasuImCG(BillingResult result) {
        if (Thread.interrupted()) {
            return result;
        }
        this.gKesc7U3Xch9mX2uRRqbMSasuImCG.post(new ClientRunnable(this, result, 0));
        return result;
    }

    /**
     * Submits the callable, then on the given handler posts a ClientRunnable holding the future
     * and the timeout runnable after 95% of the delay: 30000 ms gives 28500 ms. Returns null when
     * submit throws; every caller here treats null as "not scheduled" and answers the listener
     * itself.
     */
    public final <T> Future<T> vbXSw0SEbra70AvT8kK(final Callable<T> callable, long delay, final Runnable runnable, final Handler handler) {
        double delay1 = delay * 0.95d;
        // The pool is built on first use, so a client that never sends a request starts no
        // threads. endConnection clears it, and a later call here builds a new one.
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
    @Override
    public final int getConnectionState() {
        return this.G2RoPnR6mjwPxMnS;
    }

    /**
     * Connects to the billing service; the listener learns the setup result. A client that is
     * already connected answers OK at once, a closed one DEVELOPER_ERROR.
     */
    @Override
    public final void startConnection(BillingClientStateListener listener) {
        // Checked in this order: ready answers OK, connecting (1) answers SERVICE_ACTIVE, closed
        // (3) answers ALREADY_CLOSED. Only state 0 goes on to connect.
        if (G2RoPnR6mjwPxMnS()) {
            listener.onBillingSetupFinished(BillingResults.OK);
            return;
        }
        if (this.G2RoPnR6mjwPxMnS == 1) {
            listener.onBillingSetupFinished(BillingResults.SERVICE_ACTIVE);
            return;
        }
        if (this.G2RoPnR6mjwPxMnS == 3) {
            listener.onBillingSetupFinished(BillingResults.ALREADY_CLOSED);
            return;
        }
        // The state becomes 1 before connecting, so a second startConnection in the meantime
        // answers SERVICE_ACTIVE instead of opening another connection.
        this.G2RoPnR6mjwPxMnS = 1;
        this.aKx4YyhsFI.register();
        this.wvWKFEwggUl3ZkRqq = new BillingServiceConnection(this, listener);
        // When connect() returns false, the client goes back to 0 and drops the connection, so
        // startConnection can be tried again. On success this method does not answer the listener.
        if (!this.wvWKFEwggUl3ZkRqq.connect()) {
            this.G2RoPnR6mjwPxMnS = 0;
            this.wvWKFEwggUl3ZkRqq = null;
            listener.onBillingSetupFinished(BillingResults.BILLING_UNAVAILABLE);
        }
    }

    /**
     * Closes the client for good: state 3 makes every later request answer SERVICE_DISCONNECTED
     * and startConnection answer ALREADY_CLOSED. shutdownNow interrupts running workers and drops
     * queued ones.
     */
    @Override
    public final void endConnection() {
        this.aKx4YyhsFI.unregister();
        this.wvWKFEwggUl3ZkRqq = null;
        this.vmEczVguy77NhTpH = null;
        if (this.t7OaKNedTmuwK71i != null) {
            this.t7OaKNedTmuwK71i.shutdownNow();
            this.t7OaKNedTmuwK71i = null;
        }
        this.G2RoPnR6mjwPxMnS = 3;
    }

    /**
     * Only "subscriptions" is mapped, to uxC8ejmzoY. Any other feature name answers
     * FEATURE_NOT_SUPPORTED, even when connected.
     */
    @Override
    public final BillingResult isFeatureSupported(String feature) {
        if (!G2RoPnR6mjwPxMnS()) {
            return BillingResults.SERVICE_DISCONNECTED;
        }
        if ("subscriptions".equals(feature)) {
            return this.uxC8ejmzoY ? BillingResults.OK : BillingResults.FEATURE_NOT_SUPPORTED;
        }
        return BillingResults.FEATURE_NOT_SUPPORTED;
    }

    /** Runs a call on the worker pool; its answer goes to the listener on the calling thread's looper. */
    private <T> void runAsync(Callable<T> call, final Runnable onTimeout, final Runnable onUnscheduled) {
        // Every request routed here uses a 30000 ms limit, so its timeout check is posted for
        // 28500 ms. onUnscheduled runs at once on the calling thread when submit fails.
        Handler handler = YQ56KqvXSpiiXbbiVpE();
        if (vbXSw0SEbra70AvT8kK(call, 30000L, onTimeout, handler) == null) {
            onUnscheduled.run();
        }
    }

    /**
     * Checks run before any thread is used: readiness, then a non-empty purchase token, then
     * WdryEcD4HU2HKdKYa8M. Each failure answers the listener at once on the calling thread.
     */
    @Override
    public final void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        if (!G2RoPnR6mjwPxMnS()) {
            listener.onAcknowledgePurchaseResponse(BillingResults.SERVICE_DISCONNECTED);
            return;
        }
        if (params.getPurchaseToken() == null || params.getPurchaseToken().isEmpty()) {
            listener.onAcknowledgePurchaseResponse(BillingResults.PURCHASE_TOKEN_NOT_SET);
            return;
        }
        if (!this.WdryEcD4HU2HKdKYa8M) {
            listener.onAcknowledgePurchaseResponse(BillingResults.FEATURE_NOT_SUPPORTED);
            return;
        }
        final Handler handler = YQ56KqvXSpiiXbbiVpE();
        runAsync(new Callable<Void>() {
            @Override
            public Void call() {
                BillingResult result;
                try {
                    // Passes 9 as the API version and an empty extras bundle;
                    // BillingHelper.resultOf turns the answer into a result. Any exception,
                    // including a null service after endConnection, becomes SERVICE_DISCONNECTED.
                    Bundle answer = vmEczVguy77NhTpH.acknowledgePurchase(9, vbXSw0SEbra70AvT8kK.getPackageName(), params.getPurchaseToken(), new Bundle());
                    result = BillingHelper.resultOf(answer, "BillingClient");
                } catch (Exception e) {
                    result = BillingResults.SERVICE_DISCONNECTED;
                }
                final BillingResult answerResult = result;
                // Posted to the handler captured on the calling thread, so this answer never
                // reaches the listener on a pool thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAcknowledgePurchaseResponse(answerResult);
                    }
                });
                return null;
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(BillingResults.SERVICE_TIMEOUT);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(aKx4YyhsFI());
            }
        });
    }

    /**
     * Unlike acknowledgePurchase, only readiness is checked; a null or empty token is sent to the
     * service. Every path hands the token back to the listener, so it can match the answer to its
     * purchase.
     */
    @Override
    public final void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        if (!G2RoPnR6mjwPxMnS()) {
            listener.onConsumeResponse(BillingResults.SERVICE_DISCONNECTED, params.getPurchaseToken());
            return;
        }
        final Handler handler = YQ56KqvXSpiiXbbiVpE();
        runAsync(new Callable<Void>() {
            @Override
            public Void call() {
                BillingResult result;
                try {
                    // Passes 3 as the API version. The service answers with a bare response code,
                    // which is wrapped with an empty debug message.
                    int code = vmEczVguy77NhTpH.consumePurchase(3, vbXSw0SEbra70AvT8kK.getPackageName(), params.getPurchaseToken());
                    result = BillingResults.of(code, "");
                } catch (Exception e) {
                    result = BillingResults.SERVICE_DISCONNECTED;
                }
                final BillingResult answerResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeResponse(answerResult, params.getPurchaseToken());
                    }
                });
                return null;
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(BillingResults.SERVICE_TIMEOUT, params.getPurchaseToken());
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(aKx4YyhsFI(), params.getPurchaseToken());
            }
        });
    }

    @Override
    public final void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // Delegates with params.zza() as the product type.
        queryPurchasesAsync(params.zza(), listener);
    }

    /** The purchases the service reports as owned for the product type, all pages. */
    @Override
    public final void queryPurchasesAsync(final String skuType, final PurchasesResponseListener listener) {
        // A disconnected client or an empty product type answers at once with an empty, non-null
        // list.
        if (!G2RoPnR6mjwPxMnS()) {
            listener.onQueryPurchasesResponse(BillingResults.SERVICE_DISCONNECTED, new ArrayList<Purchase>());
            return;
        }
        if (TextUtils.isEmpty(skuType)) {
            listener.onQueryPurchasesResponse(BillingResults.SKU_TYPE_NOT_SET, new ArrayList<Purchase>());
            return;
        }
        final Handler handler = YQ56KqvXSpiiXbbiVpE();
        runAsync(new Callable<Void>() {
            @Override
            public Void call() {
                final List<Purchase> purchases = new ArrayList<>();
                BillingResult result = BillingResults.OK;
                String continuation = null;
                try {
                    // Pages through the results: each call passes the previous page's continuation
                    // token (null at first), and the loop ends when an answer has none. Example:
                    // page one is OK with token "t" and adds its purchases; page two is OK with no
                    // token, adds more and stops.
                    do {
                        Bundle answer = vmEczVguy77NhTpH.getPurchases(9, vbXSw0SEbra70AvT8kK.getPackageName(), skuType, continuation);
                        result = BillingHelper.resultOf(answer, "BillingClient");
                        // A non-zero code stops paging and keeps that result. Purchases from
                        // earlier pages are then not delivered, since only code 0 hands over the
                        // list.
                        if (result.getResponseCode() != 0) {
                            break;
                        }
                        purchases.addAll(BillingHelper.purchasesOf(answer));
                        continuation = answer.getString(BillingHelper.CONTINUATION_TOKEN);
                    } while (!TextUtils.isEmpty(continuation));
                } catch (Exception e) {
                    result = BillingResults.SERVICE_DISCONNECTED;
                }
                final BillingResult answerResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failure paths pass a fresh empty list, never null.
                        listener.onQueryPurchasesResponse(answerResult, answerResult.getResponseCode() == 0 ? purchases : new ArrayList<Purchase>());
                    }
                });
                return null;
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(BillingResults.SERVICE_TIMEOUT, new ArrayList<Purchase>());
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(aKx4YyhsFI(), new ArrayList<Purchase>());
            }
        });
    }

    @Override
    public final void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        queryPurchaseHistoryAsync(params.zza(), listener);
    }

    /** The most recent purchase of each product of the type, including ones no longer owned. */
    @Override
    public final void queryPurchaseHistoryAsync(final String skuType, final PurchaseHistoryResponseListener listener) {
        // Unlike queryPurchasesAsync, an empty product type is sent to the service, and every
        // failure passes a null list instead of an empty one.
        if (!G2RoPnR6mjwPxMnS()) {
            listener.onPurchaseHistoryResponse(BillingResults.SERVICE_DISCONNECTED, null);
            return;
        }
        final Handler handler = YQ56KqvXSpiiXbbiVpE();
        runAsync(new Callable<Void>() {
            @Override
            public Void call() {
                final List<PurchaseHistoryRecord> records = new ArrayList<>();
                BillingResult result = BillingResults.OK;
                String continuation = null;
                try {
                    do {
                        // Same paging as queryPurchasesAsync, with API version 6 and an empty
                        // extras bundle; a non-zero code drops the records of earlier pages.
                        Bundle answer = vmEczVguy77NhTpH.getPurchaseHistory(6, vbXSw0SEbra70AvT8kK.getPackageName(), skuType, continuation, new Bundle());
                        result = BillingHelper.resultOf(answer, "BillingClient");
                        if (result.getResponseCode() != 0) {
                            break;
                        }
                        records.addAll(BillingHelper.historyOf(answer));
                        continuation = answer.getString(BillingHelper.CONTINUATION_TOKEN);
                    } while (!TextUtils.isEmpty(continuation));
                } catch (Exception e) {
                    result = BillingResults.SERVICE_DISCONNECTED;
                }
                final BillingResult answerResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPurchaseHistoryResponse(answerResult, answerResult.getResponseCode() == 0 ? records : null);
                    }
                });
                return null;
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(BillingResults.SERVICE_TIMEOUT, null);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(aKx4YyhsFI(), null);
            }
        });
    }

    @Override
    public final void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        // Failures answer with a null list. The query and its timeout run as SkuDetailsQueryTask
        // and SkuDetailsTimeoutTask instead of through runAsync, with the same 30000 ms limit.
        if (!G2RoPnR6mjwPxMnS()) {
            listener.onSkuDetailsResponse(BillingResults.SERVICE_DISCONNECTED, null);
            return;
        }
        if (TextUtils.isEmpty(params.getSkuType())) {
            listener.onSkuDetailsResponse(BillingResults.SKU_TYPE_NOT_SET, null);
            return;
        }
        List<SkuIdentifier> skus = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            skus.add(new SkuIdentifier(sku));
        }
        // If submit fails, the listener gets the state-based result from aKx4YyhsFI on the calling
        // thread.
        if (vbXSw0SEbra70AvT8kK(new SkuDetailsQueryTask(this, params.getSkuType(), skus, listener), 30000L,
                new SkuDetailsTimeoutTask(listener, 1), YQ56KqvXSpiiXbbiVpE()) == null) {
            listener.onSkuDetailsResponse(aKx4YyhsFI(), null);
        }
    }
}
