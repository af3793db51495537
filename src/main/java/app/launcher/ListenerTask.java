/*
 * Forwards completion to a listener on the given executor while a task handler is held;
 * removeListener clears the handler under the lock, after which new listeners are dropped without
 * ever reaching the executor.
 */
package app.launcher;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public final class ListenerTask<TResult> implements CompletionCallback<TResult> {
    public final Executor executor;
    public final Object lock = new Object();
    @Nullable
    @GuardedBy("mLock")
    public TaskHandler<TResult> taskHandler;

    public ListenerTask(Executor executor, TaskHandler<TResult> taskHandler) {
        this.executor = executor;
        this.taskHandler = taskHandler;
    }

    @Override
    public final void addOnCompleteListener(CompleteListener<TResult> completeListener) {
        synchronized (this.lock) {
            if (this.taskHandler == null) {
                return;
            }
        }
        // The executor call is made after the lock is released, so the listener runs on the
        // executor's thread.
        this.executor.execute(new CompleteRunnable(this, completeListener, 4, null));
    }

    @Override
    public final void removeListener() {
        synchronized (this.lock) {
            this.taskHandler = null;
        }
    }
}
