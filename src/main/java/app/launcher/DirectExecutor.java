/*
 * Runs each task at once on the calling thread, with no queue.
 */
package app.launcher;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    @Override
    public final void execute(Runnable runnable) {
        runnable.run();
    }
}
