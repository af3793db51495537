/*
 * Task that asks the host's measurement API for user properties matching an origin and property
 * name, and sends the answer to a result holder. run passes every stored argument through
 * unchanged, and notifyEmpty completes the same holder with null.
 */
package app.launcher;

import java.util.Objects;

public final class SetUserPropertyTask extends TaskBase {
    public final ServiceHost host;
    public final ResultHolder callback;
    public final boolean includeInternal;
    public final String origin;
    public final String propertyName;

    public SetUserPropertyTask(ServiceHost serviceHost, String origin, String propertyName, boolean includeInternal, ResultHolder resultHolder) {
        super(serviceHost, true);
        this.host = serviceHost;
        this.origin = origin;
        this.propertyName = propertyName;
        this.includeInternal = includeInternal;
        this.callback = resultHolder;
    }

    @Override
    public final void run() {
        ((MeasurementApi) Objects.requireNonNull(this.host.measurement, "null reference")).getUserProperties(this.origin, this.propertyName, this.includeInternal, this.callback);
    }

    @Override
    public final void notifyEmpty() {
        this.callback.setResult(null);
    }
}
