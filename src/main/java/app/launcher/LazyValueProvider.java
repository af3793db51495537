/*
 * Shared singleton supplier that returns backgroundAttrs() from Holder.provider's current value,
 * read again on every call.
 */
package app.launcher;

public final class LazyValueProvider implements ValueSupplier {

    public static final ValueSupplier INSTANCE = new LazyValueProvider();

    @Override
    public final Object get() {
        ConfigFlag<Long> flag = Constants.component;
        return Holder.provider.get().backgroundAttrs();
    }
}
