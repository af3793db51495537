package app.launcher;

/**
 * Wraps one host and request so the call can be handed to an executor or thread.
 */
public class ServiceTaskRunner implements Runnable {
    public final TaskHost host;
    public final TaskRequest request;

    public ServiceTaskRunner(TaskHost host, TaskRequest request) {
        this.host = host;
        this.request = request;
    }

    @Override
    public void run() {
        TaskHost.execute(this.host, this.request);
    }
}
