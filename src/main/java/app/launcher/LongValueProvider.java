/*
 * Singleton ResultFactory whose get() returns what the object from
 * ProviderHolder.INSTANCE.provide() yields from its own get().
 */
package app.launcher;

public final class LongValueProvider implements ResultFactory {
    public static final ResultFactory INSTANCE = new LongValueProvider();

    @Override
    public final Object get() {
        Flag<Long> flag = Flags.LONG_VALUE;
        return ProviderHolder.INSTANCE.provide().get();
    }
}
