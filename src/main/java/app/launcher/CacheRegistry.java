package app.launcher;

/**
 * Shared cache that keeps at most 20 entries.
 */
public class CacheRegistry {
    public final BoundedCache<String, CachedValue> cache = new BoundedCache<>(20);
    public static final CacheRegistry INSTANCE = new CacheRegistry();

    public void put(String key, CachedValue cachedValue) {
        // Null keys are silently ignored.
        if (key == null) {
            return;
        }
        this.cache.put(key, cachedValue);
    }
}
