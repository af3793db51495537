/*
 * Singleton factory that builds a new object from the service provider on each create call.
 */
package app.launcher;

public final class ConfigSupplier implements ResultFactory {
    public static final ResultFactory INSTANCE = new ConfigSupplier();

    @Override
    public final Object create() {
        ValueFlow<Long> valueFlow = Metrics.timestamps;
        return Services.provider.get().build();
    }
}
