/*
 * Returns a value held by a provider built once in the constructor: a ValueInitializer wrapped in
 * an InitializerProvider and handed to Providers.backgroundAttrs, with getValue delegating to it.
 */
package app.launcher;

import com.google.firebase.inject.Provider;

public final class LazyProvider implements ValueProvider {
    public static final LazyProvider INSTANCE = new LazyProvider();
    public final ValueProvider<Provider> lazy;

    public LazyProvider() {
        ValueInitializer source = new ValueInitializer();
        InitializerProvider supplier = new InitializerProvider(source);
        lazy = Providers.backgroundAttrs(supplier);
    }

    @Override
    public final Object getValue() {
        return lazy.getValue();
    }
}
