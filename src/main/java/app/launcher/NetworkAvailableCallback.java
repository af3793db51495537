/*
 * Network callback that wakes a suspended coroutine once a network becomes available. It
 * unregisters itself on the first onAvailable and resumes the continuation once, either directly
 * or through a Handler on the given looper.
 */
package app.launcher;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;

public final class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {

    public final HttpClient connectivity;
    public final Looper looper;
    public final CancellableContinuation<Unit> continuation;
    public boolean notified;

    public NetworkAvailableCallback(HttpClient connectivity, Looper looper, CancellableContinuation<? super Unit> continuation) {
        this.connectivity = connectivity;
        this.looper = looper;
        this.continuation = (CancellableContinuation<Unit>) continuation;
    }

    @Override
    public void onAvailable(Network network) {
        // Unregisters on every call, so later availability events stop reaching this callback.
        this.connectivity.context().unregisterNetworkCallback(this);
        
        // Guards against a second resume; resuming a CancellableContinuation twice throws.
        if (this.notified) {
            return;
        }
        
        this.notified = true;
        
        // A null looper resumes on the calling callback thread. Otherwise resumption is posted to
        // that looper's thread.
        if (this.looper == null) {
            this.continuation.resumeWith(Unit.INSTANCE);
        } else {
            new Handler(this.looper).post(new NetworkAvailabilityRunnable(this.continuation));
        }
    }
}
