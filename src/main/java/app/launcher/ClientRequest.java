package app.launcher;

import java.util.Objects;

/**
 * Registers a callback for one target and key; the callback carries a binding built from this
 * request's collaborators.
 */
public final class ClientRequest implements RegisterAction {
    public final TaskExecutor executor;
    public final ResponseStore responseStore;
    public final Mediator mediator;
    public final ResultSink resultSink;
    public final Target target;
    public final RequestKey key;

    public ClientRequest(TaskExecutor executor, ResponseStore responseStore, Mediator mediator, ResultSink resultSink, Target target, RequestKey key) {
        this.executor = executor;
        this.responseStore = responseStore;
        this.mediator = mediator;
        this.resultSink = resultSink;
        this.target = target;
        this.key = key;
    }

    @Override
    public final void register(Object registry, Object context) {
        RequestRegistry requestRegistry = (RequestRegistry) registry;
        Payload payload = (Payload) context;
        Objects.requireNonNull(this.executor);
        RequestResultCallback callback = new RequestResultCallback(payload,
                new RequestBinding(this.executor, this.responseStore, this.mediator, this.resultSink));
        // The target is tagged from the executor before it is added, so the registry never holds
        // it untagged.
        this.target.tag = this.executor.YQ56KqvXSpiiXbbiVpE;
        // The registry's request collection is shared; adds are serialized on it.
        synchronized (requestRegistry.requests) {
            requestRegistry.requests.add(this.target, this.key, callback);
        }
    }
}
