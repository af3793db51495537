package app;

import com.android.billingclient.api.J3pJVJc2Tgeor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the billing client's worker threads and keeps them from holding the process alive. */
public final class ClientThreadFactory implements ThreadFactory {
    public final J3pJVJc2Tgeor client;
    private final AtomicInteger count = new AtomicInteger(1);

    public ClientThreadFactory(J3pJVJc2Tgeor client) {
        this.client = client;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "PlayBillingLibrary-" + count.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
