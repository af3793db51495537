/*
 * Runs submitted tasks one at a time, in submission order, on a delegate executor. execute queues
 * a wrapper, and each wrapper calls scheduleNext when it finishes to hand the next task to the
 * delegate; activeTask records whether a task is in flight.
 */
package app.launcher;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    public final Executor delegate;
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public Runnable activeTask;

    public SerialExecutor(Executor executor) {
        this.delegate = executor;
    }

    public void scheduleNext() {
        synchronized (this) {
            Runnable poll = this.tasks.poll();
            // A null poll marks the executor idle, so the next execute restarts the chain.
            this.activeTask = poll;
            if (poll != null) {
                this.delegate.execute(poll);
            }
        }
    }

    @Override
    public void execute(final Runnable command) {
        synchronized (this) {
            // Wrap the task so the next queued one starts once it finishes
            this.tasks.offer(new Runnable() { 
                @Override 
                public void run() {
                    try {
                        command.run();
                    } finally {
                        // In finally so a task that throws still passes control to the next one.
                        scheduleNext();
                    }
                }
            });
            // Only start the chain when idle; otherwise the running wrapper will pick this task
            // up.
            if (this.activeTask == null) {
                scheduleNext();
            }
        }
    }
}
