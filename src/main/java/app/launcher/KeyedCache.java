/*
 * Extends SafeIterableMap with a HashMap index from key to entry, so lookups, presence checks and
 * insert-if-absent go through that index instead of the parent's own search.
 */
package app.launcher;

import java.util.HashMap;
import androidx.arch.core.internal.SafeIterableMap;

public class KeyedCache<K, V> extends SafeIterableMap<K, V> {

    public HashMap<K, SafeIterableMap.Entry<K, V>> entries;

    public KeyedCache()
    {
        super();

        entries = new HashMap<>();
    }

    @Override
    public V remove(K key) {
        V t = super.remove(key);
        // The index entry is dropped after the parent removal, so contains and getEntry stop
        // finding the key.
        entries.remove(key);
        return t;
    }

    @Override
    public V putIfAbsent(K key, V value) {
        // An existing key keeps its stored value and returns it; only a new key gets an entry from
        // createEntry, and then null is returned.
        SafeIterableMap.Entry<K, V> entry = entries.get(key);
        if (entry != null) {
            return entry.value;
        }
        entries.put(key, createEntry(key, value));
        return null;
    }

    public boolean contains(K key) {
        return entries.containsKey(key);
    }

    @Override
    public SafeIterableMap.Entry<K, V> getEntry(K key) {
        return entries.get(key);
    }
}
