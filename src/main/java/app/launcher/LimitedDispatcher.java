/*
 * Runs queued blocks on an underlying dispatcher while keeping at most parallelism workers, where
 * each worker is this object itself dispatched as a Runnable that drains the shared queue. Delay
 * calls go to the underlying dispatcher when it implements Delay, and to DelayDefaults.DEFAULT
 * otherwise. runningWorkers is shared state: it is read without a lock as a fast path, and it is
 * changed only inside synchronized(this).
 */
package app.launcher;

/**
 * Dispatches queued blocks to the underlying {@code dispatcher}, running at most
 * {@code parallelism} workers at the same time.
 */
public final class LimitedDispatcher extends CoroutineContext implements Runnable, Delay {

    private volatile int runningWorkers;
    public final TaskQueue<Runnable> queue;
    public final CoroutineContext dispatcher;
    public final int parallelism;
    public final Delay delegateScheduler;

    public LimitedDispatcher(CoroutineContext dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        Delay delay = (Delay) (dispatcher instanceof Delay ? dispatcher : null);
        this.delegateScheduler = delay == null ? DelayDefaults.DEFAULT : delay;
        this.queue = new TaskQueue<Runnable>(false);
    }

    @Override
    public void scheduleResume(long timeMillis, CancellableContinuation<? super Unit> continuation) {
        delegateScheduler.scheduleResume(timeMillis, continuation);
    }

    @Override
    public DisposableHandle invokeOnTimeout(long timeMillis, Runnable block, ContextElement context) {
        return delegateScheduler.invokeOnTimeout(timeMillis, block, context);
    }

    @Override
    public void dispatch(ContextElement context, Runnable block) {
        // The block is queued before the worker count is checked, so a block that arrives while
        // all workers are busy is still picked up by a running worker.
        queue.add(block);
        if (runningWorkers >= parallelism) {
            return;
        }
        synchronized (this) {
            // The second check under the lock stops two callers that both passed the unlocked
            // check from starting more than parallelism workers.
            if (runningWorkers >= parallelism) {
                return;
            }
            runningWorkers = runningWorkers + 1;
        }
        dispatcher.dispatch(this, this);
    }

    @Override
    public void run() {
        while (true) {
            int fairnessCounter = 0;
            while (true) {
                Runnable task = queue.poll();
                if (task == null) {
                    break;
                }
                try {
                    task.run();
                } catch (Throwable e) {
                    _ExtensionsKt.handleException(ExceptionHandlers.handler, e);
                }
                // After 16 tasks, yield to the underlying dispatcher if it asks for it
                if (++fairnessCounter >= 16 && dispatcher.isDispatchNeeded(this)) {
                    dispatcher.dispatch(this, this);
                    return;
                }
            }
            synchronized (this) {
                // The queue is checked again after the decrement because a block added after poll
                // returned null may have seen a full worker count and not started a worker; in
                // that case this worker takes its slot back and keeps draining.
                runningWorkers--;
                if (queue.size() == 0) {
                    return;
                }
                runningWorkers++;
            }
        }
    }
}
