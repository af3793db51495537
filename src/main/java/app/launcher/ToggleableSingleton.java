/*
 * Exposes a Toggleable through a provider chain: a ToggleableFactory wrapped in a
 * SingletonProvider, then in ProviderFactory.createSingleton. provideSharedValue forwards to that
 * chain.
 */
package app.launcher;

public final class ToggleableSingleton implements Provider<Toggleable> {

    public final Provider<Toggleable> delegate;

    public static final ToggleableSingleton INSTANCE = new ToggleableSingleton();

    public ToggleableSingleton() {
        ToggleableFactory delegate = new ToggleableFactory();
        SingletonProvider provideSharedValue = new SingletonProvider<>(delegate);
        this.delegate = ProviderFactory.createSingleton(provideSharedValue);
    }

    public static boolean ensureInitialized() {
        // Forces the Toggleable to be obtained and queried once; the result of isEnabled is
        // discarded, and the method returns true.
        INSTANCE.provideSharedValue().isEnabled();
        return true;
    }

    @Override
    public final Toggleable provideSharedValue() {
        Provider<Toggleable> provider = this.delegate;
        return provider.provideSharedValue();
    }
}
