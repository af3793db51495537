package app.launcher;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import app.launcher.Y5XQuXxv2rdPqUEzV9;
import app.launcher.cbjb8dWJjQ2co3kFq8Snm;

/**
 * Resumes a waiting continuation the first time any network becomes available, then unregisters
 * itself.
 */
public final class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {

    public final NetworkMonitor connectivity;
    public final Looper looper;
    public final Y5XQuXxv2rdPqUEzV9<cbjb8dWJjQ2co3kFq8Snm> continuation;
    public boolean notified;

    public NetworkAvailableCallback(NetworkMonitor connectivity, Looper looper, Y5XQuXxv2rdPqUEzV9<? super cbjb8dWJjQ2co3kFq8Snm> continuation) {
        this.connectivity = connectivity;
        this.looper = looper;
        this.continuation = (Y5XQuXxv2rdPqUEzV9<cbjb8dWJjQ2co3kFq8Snm>) continuation;
    }

    @Override
    public void onAvailable(Network network) {
        // Unregistering comes first, so no further onAvailable arrives after this one is handled.
        this.connectivity.context().unregisterNetworkCallback(this);
        
        // The system may deliver onAvailable more than once before unregistration takes effect.
        // Resuming a continuation twice is an error, so only the first call proceeds.
        if (this.notified) {
            return;
        }
        
        this.notified = true;
        
        // With no looper, resumes on the callback thread. Otherwise the resume is posted to that
        // looper's thread.
        if (this.looper == null) {
            this.continuation.Gk5onKUKUNgI0u94EeW(cbjb8dWJjQ2co3kFq8Snm.G2RoPnR6mjwPxMnS);
        } else {
            new Handler(this.looper).post(new NetworkAvailabilityRunnable(this.continuation));
        }
    }
}
