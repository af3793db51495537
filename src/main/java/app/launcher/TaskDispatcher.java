/*
 * Never runs work on the caller's thread: each dispatch call wraps the dispatcher, context,
 * listener and payload in a DispatchRunnable, hands it to the executor and returns. The tracker,
 * sink, observer and policy are public fields, so the runnable can reach them through the
 * dispatcher reference.
 */
package app.launcher;

import java.util.concurrent.Executor;
import java.util.logging.Logger;
import com.google.android.datatransport.runtime.TransportRuntime;

public class TaskDispatcher implements Dispatcher {
    /**
     * Named after TransportRuntime's class, so output goes to that logger's name.
     */
    public static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
    public final Executor executor;
    public final TaskTracker tracker;
    public final TaskSink sink;
    public final TaskObserver observer;
    public final TaskPolicy policy;

    public TaskDispatcher(Executor executor, TaskTracker tracker, TaskSink sink, TaskObserver observer, TaskPolicy policy) {
        this.executor = executor;
        this.tracker = tracker;
        this.sink = sink;
        this.observer = observer;
        this.policy = policy;
    }

    @Override
    public void dispatch(final TaskContext context, final TaskPayload payload, final TaskListener listener) {
        executor.execute(new DispatchRunnable(this, context, listener, payload));
    }
}
