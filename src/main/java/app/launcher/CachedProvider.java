/*
 * Singleton Payload provider, built once when the class loads, that wraps a PayloadProvider over a
 * fresh PayloadSource in ProviderCache.cache; get forwards to that wrapper.
 */
package app.launcher;

public final class CachedProvider implements Provider<Payload> {
    public static final CachedProvider INSTANCE;
    public final Provider<Payload> provider;

    public CachedProvider() {
        PayloadSource payloadSource = new PayloadSource();
        this.provider = ProviderCache.cache(new PayloadProvider<>(payloadSource));
    }

    @Override
    public final Payload get() {
        return this.provider.get();
    }

    static {
        CachedProvider cachedProvider = new CachedProvider();
        INSTANCE = cachedProvider;
    }
}
