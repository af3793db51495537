/*
 * Resumes the stored coroutine continuation with Unit when run, letting a Handler finish a
 * suspended wait on its own thread.
 */
package app.launcher;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;

public final class NetworkAvailabilityRunnable implements Runnable {
    public final CancellableContinuation<Unit> continuation;

    public NetworkAvailabilityRunnable(CancellableContinuation<? super Unit> continuation) {
        this.continuation = (CancellableContinuation<Unit>) continuation;
    }

    @Override
    public final void run() {
        this.continuation.resumeWith(Unit.INSTANCE);
    }
}
