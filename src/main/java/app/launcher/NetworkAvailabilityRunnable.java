package app.launcher;

import app.launcher.Y5XQuXxv2rdPqUEzV9;
import app.launcher.cbjb8dWJjQ2co3kFq8Snm;

/**
 * Posted by NetworkAvailableCallback so the continuation resumes on the chosen looper thread
 * rather than the connectivity callback thread.
 */
public final class NetworkAvailabilityRunnable implements Runnable {
    public final Y5XQuXxv2rdPqUEzV9<cbjb8dWJjQ2co3kFq8Snm> continuation;

    public NetworkAvailabilityRunnable(Y5XQuXxv2rdPqUEzV9<? super cbjb8dWJjQ2co3kFq8Snm> continuation) {
        this.continuation = (Y5XQuXxv2rdPqUEzV9<cbjb8dWJjQ2co3kFq8Snm>) continuation;
    }

    @Override
    public final void run() {
        this.continuation.Gk5onKUKUNgI0u94EeW(cbjb8dWJjQ2co3kFq8Snm.G2RoPnR6mjwPxMnS);
    }
}
