/*
 * One-shot holder for a task outcome. Only one of setResult or setException may succeed; later
 * calls throw IllegalStateException. State is read and written under lock, and listeners are
 * notified after the lock is released. getResult throws before completion and wraps a stored
 * exception in RuntimeExecutionException.
 */
package app.launcher;

import com.google.android.play.core.tasks.RuntimeExecutionException;

public final class PendingResult<ResultT> {
    public final Object lock = new Object();
    public final ListenerList<ResultT> listeners = new ListenerList<>();
    public ResultT result;
    public boolean isComplete;

    public final void setResult(ResultT taskResult) {
        synchronized (lock) {
            if (!(!isComplete)) {
                throw new IllegalStateException("Task is already complete");
            }
            isComplete = true;
            result = taskResult;
        }
        listeners.notifyListeners(this);
    }
    public Exception exception;

    public final void setException(Exception exception) {
        synchronized (lock) {
            if (!(!isComplete)) {
                throw new IllegalStateException("Task is already complete");
            }
            isComplete = true;
            this.exception = exception;
        }
        this.listeners.notifyListeners(this);
    }

    public final ResultT getResult() {
        ResultT resultT;
        synchronized (lock) {
            if (isComplete) {
                if (exception != null) {
                    throw new RuntimeExecutionException(exception);
                }
                resultT = result;
            } else {
                throw new IllegalStateException("Task is not yet complete");
            }
        }
        return resultT;
    }

    /**
     * Repeats listener notification for a finished task; does nothing while pending.
     */
    public final void notifyIfComplete() {
        synchronized (lock) {
            if (!isComplete) {
                return;
            }
        }
        listeners.notifyListeners(this);
    }

    public final boolean isSuccessful() {
        boolean successful;
        synchronized (lock) {
            // Success means completion with a null exception, so setException(null) would also
            // count as successful.
            successful = isComplete && exception == null;
        }
        return successful;
    }
}
