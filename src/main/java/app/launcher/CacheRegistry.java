/*
 * A single shared LRU cache of Lottie compositions keyed by string, holding at most 20 entries and
 * evicting the least recently used.
 */
package app.launcher;

import androidx.collection.LruCache;
import com.airbnb.lottie.LottieComposition;

public class CacheRegistry {
    public final LruCache<String, LottieComposition> cache = new LruCache<>(20);
    public static final CacheRegistry INSTANCE = new CacheRegistry();

    public void put(String key, LottieComposition cachedValue) {
        // LruCache throws on a null key, so a null key is dropped here without any error.
        if (key == null) {
            return;
        }
        this.cache.put(key, cachedValue);
    }
}
