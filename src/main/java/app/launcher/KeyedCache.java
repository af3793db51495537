package app.launcher;

import java.util.HashMap;

public class KeyedCache<K, V> extends BaseCache<K, V> {

    public HashMap<K, BaseCache.Entry<K, V>> entries;

    public KeyedCache()
    {
        super();

        entries = new HashMap<>();
    }

    @Override
    public V remove(K key) {
        V t = super.remove(key);
        entries.remove(key);
        return t;
    }

    @Override
    public V putIfAbsent(K key, V value) {
        BaseCache.Entry<K, V> entry = entries.get(key);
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
    public BaseCache.Entry<K, V> getEntry(K key) {
        return entries.get(key);
    }
}
