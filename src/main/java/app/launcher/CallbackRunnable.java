/*
 * Wraps a ResourceHelper callback as an Action; each run reports a null result to it.
 */
package app.launcher;

import app.launcher.ResourceHelper.Callback;

public final class CallbackRunnable implements Action {
    public final Callback callback;

    public CallbackRunnable(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult(null);
    }
}
