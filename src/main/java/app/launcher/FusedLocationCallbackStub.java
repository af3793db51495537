/*
 * Binder stub registered under the fused location callback interface descriptor that turns
 * incoming transactions into calls on the FusedLocationCallback methods.
 */
package app.launcher;

import android.os.Parcel;
import com.google.android.gms.location.LocationResult;

/**
 * Listener for Fused Location Provider callback.
 */
public abstract class FusedLocationCallbackStub extends BinderStub implements FusedLocationCallback {

    public FusedLocationCallbackStub() {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback", 0);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel source, Parcel dest, int flags) {
        // Code 1 reads a LocationResult from source and passes it to onLocationResult, and code 2
        // calls onLocationUnavailable; any other code returns false without acting.
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            this.onLocationUnavailable();
        } else {
            this.onLocationResult(ParcelHelper.provideSharedValue(source, LocationResult.CREATOR));
        }
        return true;
    }
}
