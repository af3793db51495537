/*
 * Process-wide Provider of ServiceClient objects: the static instance builds a ClientFactory once,
 * and get delegates to the provider wrapping it and casts the result.
 */
package app.launcher;

import javax.inject.Provider;

public final class LazyKoinHolder implements Provider {
    public static final LazyKoinHolder instance = new LazyKoinHolder();

    public final Provider<ServiceClient> lazyKoin;

    public LazyKoinHolder() {
        ClientFactory factory = new ClientFactory();
        lazyKoin = Providers.provider(
                new SingleProvider<>(
                        factory
                ));
    }

    @Override
    public final Object get() {
        return (ServiceClient) lazyKoin.get();
    }
}
