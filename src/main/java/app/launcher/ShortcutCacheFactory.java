/*
 * Builds the shortcut-item cache behind SesameIntegration's lazy property as a shared no-argument
 * function. Each call returns a new, empty LruCache.
 */
package app.launcher;

import android.util.LruCache;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShortcutCacheFactory extends Lambda<LruCache<String, SesameShortcutItem>> implements Function0<LruCache<String, SesameShortcutItem>> {
    public static final ShortcutCacheFactory INSTANCE = new ShortcutCacheFactory();

    public ShortcutCacheFactory() {
        super(0);
    }

    @Override
    public LruCache<String, SesameShortcutItem> invoke() {
        // LruCache counts each entry as size 1 by default, so this holds 64 items before dropping
        // the least recently used.
        return new LruCache<>(64);
    }
}
