/*
 * Binder proxy that wraps a remote IBinder under the IFusedLocationProviderCallback interface
 * descriptor, passing 1 to BinderProxy.
 */
package app.launcher;

import android.os.IBinder;

public final class FusedLocationProviderCallbackProxy extends BinderProxy implements FusedLocationProviderCallback {
    public FusedLocationProviderCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback", 1);
    }
}
