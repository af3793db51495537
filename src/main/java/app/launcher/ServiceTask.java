/*
 * Runnable that does one of two jobs for an AppMeasurementDynamiteService, chosen by mode. Mode 0
 * prepares the service's app event sink and queues an EventTask2 carrying its params and the
 * listener; any other mode submits the listener to the service's task executor along with the
 * current time.
 */
package app.launcher;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class ServiceTask implements Runnable {
    public final AppMeasurementDynamiteService service;
    public final BundleListener listener;

    public ServiceTask(AppMeasurementDynamiteService service, BundleListener listener, int state) {
        this.mode = state;
        this.service = service;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AppEventSink appEventSink = service.G2RoPnR6mjwPxMnS.getAppEventSink();
                BundleListener listener = this.listener;
                // initialize and connect run before getParams, so the params are read from a sink
                // that has already been set up and connected.
                appEventSink.initialize();
                appEventSink.connect();
                EventParams eventParams = appEventSink.getParams(false);
                appEventSink.execute(new EventTask2(appEventSink, eventParams, listener, 4));
                break;
            default:
                service.G2RoPnR6mjwPxMnS.getTaskExecutor().submit(this.listener, service.G2RoPnR6mjwPxMnS.getCurrentTime());
                break;
        }
    }

    public final int mode;
}
