package app;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.J3pJVJc2Tgeor;

import java.util.concurrent.Future;

/**
 * The two jobs the billing client posts to its handler. Kind 0 hands a failure result of the
 * client to the purchases listener. Kind 1 is a task's timeout: a task still running is cancelled
 * and the timeout action, if any, runs.
 */
public final class ClientRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public ClientRunnable(Object target, Object argument, int kind) {
        this.target = target;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            J3pJVJc2Tgeor client = (J3pJVJc2Tgeor) target;
            client.aKx4YyhsFI.deliver((BillingResult) argument, null);
            return;
        }
        Future<?> future = (Future<?>) target;
        if (future.isDone() || future.isCancelled()) {
            return;
        }
        future.cancel(true);
        if (argument != null) {
            ((Runnable) argument).run();
        }
    }
}
