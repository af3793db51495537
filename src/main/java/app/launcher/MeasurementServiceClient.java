/*
 * Client for the Google Play services measurement service. It supplies the base class with the
 * service's interface descriptor, the intent action that starts the service and a minimum APK
 * version. It also turns the binder it gets after binding into a usable service interface. The
 * constructor passes the connection and failure callbacks to the base class, together with the
 * looper and the client supervisor for the given context.
 */
package app.launcher;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class MeasurementServiceClient extends ServiceClientBase {
    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    public final String getServiceDescriptor() {
        // This descriptor must match the one queried in asInterface, or the local-interface lookup
        // will never find the service.
        return "com.google.android.gms.measurement.internal.IMeasurementService";
    }

    @Override
    public final String getStartAction() {
        return "com.google.android.gms.measurement.START";
    }

    @Override
    public final IInterface asInterface(IBinder iBinder) {
        IMeasurementService iMeasurementService;
        if (iBinder != null) {
            // queryLocalInterface returns the stub object directly only when the service runs in
            // the same process; otherwise calls must go through the proxy, which packs them into
            // Binder transactions.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.measurement.internal.IMeasurementService");
            if (queryLocalInterface instanceof IMeasurementService) {
                iMeasurementService = (IMeasurementService) queryLocalInterface;
            } else {
                iMeasurementService = new MeasurementServiceProxy(iBinder);
            }
            return iMeasurementService;
        }
        // A null binder, as when there is no connection, yields null and not a proxy.
        return null;
    }

    public MeasurementServiceClient(Context context, Looper looper, ServiceClientBase.ConnectionCallbacks connectionCallbacks, ServiceClientBase.ConnectionFailedListener connectionFailedListener) {
        super(context, looper, ClientSupervisors.getInstance(context), ApiAvailability.LIGHT, 93, connectionCallbacks, connectionFailedListener, null);
    }
}
