/*
 * Answers result requests from a process-wide cache where possible. A request is delivered
 * straight from ResultCache when a valid entry exists; otherwise it is dispatched to
 * ResourceHelper's executor. All queues share one SharedTaskHolder as their tags.
 */
package app.launcher;

import java.util.concurrent.Executor;

public class SharedTaskQueue extends ResourceGroup {
    public final boolean singleUse;
    public boolean ready;

    public SharedTaskQueue(boolean singleUse) {
        this.singleUse = singleUse;
        ready = true;
        if (SharedTaskHolder.instance == null) {
            SharedTaskHolder.instance = new SharedTaskHolder();
        }
        tags = SharedTaskHolder.instance;
        parent = null;
    }

    public void enqueue(Executor executor, ResourceHelper.ResultCallback callback) {
        PendingResult pending = new PendingResult(this, executor, callback);
        CachedResult cached;
        // Drop an invalidated cached result, then reuse whatever is still cached.
        synchronized (ResultCache.class) {
            CachedResult current = ResultCache.cached;
            // A negative status marks the cached entry as invalid. Clearing it here affects later
            // callers too, and sends this request to the executor.
            if (current != null && current.status < 0) {
                ResultCache.cached = null;
            }
            cached = ResultCache.cached;
        }
        if (cached != null) {
            pending.deliver(cached);
        } else {
            // With no usable cached entry, the request is handed to ResourceHelper.executor inside
            // a DispatchRunnable created with mode 5.
            ResourceHelper.executor.execute(new DispatchRunnable(null, pending, 5));
        }
    }
}
