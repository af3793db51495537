/*
 * Sends a Bundle to a remote binder object: onBundle writes it into a Parcel from asReviewService
 * and sends that Parcel as transaction code 1.
 */
package app.launcher;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class BundleReceiverProxy extends RemoteProxy implements BundleListener {
    public BundleReceiverProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IBundleReceiver", 2);
    }

    @Override
    public final void onBundle(Bundle bundle) {
        Parcel parcel = asReviewService();
        ParcelUtil.getComponent(parcel, bundle);
        transact(1, parcel);
    }
}
