/*
 * Passes each broadcast this receiver gets, with its context and intent, straight to the
 * FlagReceiverHandler given at construction, keeping no state of its own.
 */
package app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class FlagUpdateReceiver extends BroadcastReceiver {
    public final FlagReceiverHandler delegate;

    public FlagUpdateReceiver(FlagReceiverHandler flagReceiverHandler) {
        this.delegate = flagReceiverHandler;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        this.delegate.provideSharedValue(context, intent);
    }
}
