/*
 * Binder proxy that reaches a remote string-provider interface through the given IBinder.
 */
package app.launcher;

import android.os.IBinder;

public final class StringProviderProxy extends BinderProxy implements StringProviderApi {
    public StringProviderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IStringProvider", 2);
    }
}
