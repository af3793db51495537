/*
 * Implements a remote service interface by forwarding each call to a ServiceHost. Calls without a
 * result queue a task on the host's executor and return at once. Query calls queue a task that
 * fills a BlockingResult, then wait a bounded time for the answer. Four calls go straight to host
 * methods on the caller's thread. The trailing int given to each task type selects which operation
 * it performs.
 */
package app.launcher;

import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.Random;

public final class ServiceBinderImpl implements RemoteServiceApi {
    public final ServiceHost serviceHost;

    public ServiceBinderImpl(ServiceHost serviceHost) {
        this.serviceHost = serviceHost;
    }

    @Override
    public final void sendEvent(String eventType, String appName, Bundle payload) {
        ServiceHost host = serviceHost;
        host.executor.execute(new SendEventTask(host, eventType, appName, payload));
    }

    @Override
    public final void closeSession(String sessionId) {
        ServiceHost host = serviceHost;
        // This uses the same task type as setOptions, told apart by its code: 2 here, 0 there.
        host.executor.execute(new HostOperationTask(host, sessionId, 2));
    }

    @Override
    public final long fetchLong() {
        ServiceHost host = serviceHost;
        BlockingResult result = new BlockingResult();
        host.executor.execute(new HostQueryTask(host, result, 1));
        // Waits up to 500 ms, then unwraps as a Long. The fallback seeds from nanoTime XOR
        // wall-clock time and adds the host counter after incrementing it.
        Long value = BlockingResult.unwrap(result.awaitResult(500L), Long.class);
        // Without an answer in time, a locally generated value is used instead.
        return value == null ? new Random(System.nanoTime() ^ System.currentTimeMillis()).nextLong() + ++host.fallbackCounter
                : value.longValue();
    }

    @Override
    public final String getVersion() {
        ServiceHost host = serviceHost;
        BlockingResult result = new BlockingResult();
        host.executor.execute(new HostRequestTask(host, result, 1));
        // Blocks the calling thread for at most 500 ms.
        return result.awaitString(500L);
    }

    @Override
    public final void sendNotification(String imageUrl, String title, Bundle payload) {
        // Runs on the caller's thread rather than the executor, with two true flags and a null
        // passed as fixed arguments.
        serviceHost.postNotification(imageUrl, title, payload, true, true, null);
    }

    @Override
    public final List<Bundle> getBundles(String category, String query) {
        return serviceHost.readBundles(category, query);
    }

    @Override
    public final int getCount(String table) {
        return serviceHost.countEntries(table);
    }

    @Override
    public final String getStatus() {
        ServiceHost host = serviceHost;
        BlockingResult result = new BlockingResult();
        host.executor.execute(new HostQueryTask(host, result, 0));
        return result.awaitString(500L);
    }

    @Override
    public final String getSessionId() {
        ServiceHost host = serviceHost;
        BlockingResult result = new BlockingResult();
        host.executor.execute(new HostQueryTask(host, result, 2));
        return result.awaitString(500L);
    }

    @Override
    public final void deleteEntry(String table) {
        ServiceHost host = serviceHost;
        // Here the request task carries the table name instead of a BlockingResult, with code 2.
        // getVersion uses 1 and getLabel uses 0.
        host.executor.execute(new HostRequestTask(host, table, 2));
    }

    @Override
    public final String getLabel() {
        ServiceHost host = serviceHost;
        BlockingResult result = new BlockingResult();
        host.executor.execute(new HostRequestTask(host, result, 0));
        // This query waits only 50 ms, a tenth of the other queries' limit.
        return result.awaitString(50L);
    }

    @Override
    public final Map<String, Object> queryMap(String path, String key, boolean recursive) {
        return serviceHost.readMap(path, key, recursive);
    }

    @Override
    public final void setOptions(Bundle opts) {
        ServiceHost host = serviceHost;
        host.executor.execute(new HostOperationTask(host, opts, 0));
    }
}
