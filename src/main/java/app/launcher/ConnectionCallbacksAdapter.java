/*
 * Adapts ServiceClient connection callbacks to a ConnectionDelegate, forwarding connect and
 * suspend events. The Bundle given on connect is dropped, and the delegate receives null in its
 * place.
 */
package app.launcher;

import android.os.Bundle;

public final class ConnectionCallbacksAdapter implements ServiceClient.ConnectionCallbacks
{
    public final ConnectionDelegate delegate;
    
    public ConnectionCallbacksAdapter(final ConnectionDelegate delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public final void onConnected(final Bundle bundle) {
        this.delegate.onConnected(null);
    }
    
    @Override
    public final void onConnectionSuspended(final int n) {
        this.delegate.onConnectionSuspended(n);
    }
}
