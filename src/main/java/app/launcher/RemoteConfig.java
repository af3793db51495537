/*
 * Holds the latest fetched key-value map and converts its raw values on read. Each typed getter
 * accepts either a value of that type or text that parses to it, and returns null otherwise. apply
 * swaps the whole map at once, then calls every promo listener, followed by every update listener.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Values the app's remote configuration service sets (feature switches, SKUs, offer dates,
 * version limits). A value the service has not set reads as null, and callers fall back to their
 * defaults. apply() takes a new set of values and tells the listeners.
 */
public final class RemoteConfig implements SettingsReader {
    /**
     * A synchronized map: get from any thread waits while apply holds the same lock for its clear
     * and putAll, so a reader never sees the map half replaced.
     */
    private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<>());
    private final List<PromoListener> promoListeners = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists let listeners be added while apply is iterating; a listener added then
     * is first called on the next apply.
     */
    private final List<UpdateTask> updateListeners = new CopyOnWriteArrayList<>();

    /** Takes the values fetched from the service, replacing the earlier ones. */
    public void apply(Map<String, ?> fetched) {
        synchronized (values) {
            values.clear();
            values.putAll(fetched);
        }
        // Listeners run after the lock is released, so one that reads values back doesn't wait on
        // apply.
        for (PromoListener listener : promoListeners) {
            listener.recreateRequests();
        }
        for (UpdateTask listener : updateListeners) {
            listener.refresh();
        }
    }

    public void addListener(PromoListener listener) {
        // contains uses equals, so registering the same listener twice adds it once.
        if (!promoListeners.contains(listener)) {
            promoListeners.add(listener);
        }
    }

    public void registerListener(UpdateTask listener) {
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    /** The raw value, null when not set. */
    public Object getValue(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        // Any non-null value gives its text, e.g. the number 5 gives "5".
        return value == null ? null : value.toString();
    }

    public Long getLong(String key) {
        Object value = values.get(key);
        // Numbers are truncated to a long: 3.9 gives 3; text " 42 " gives 42, while "4.2" gives
        // null.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public Long readColor(String key) {
        // Colors are read as long values through getLong, with the same number and text rules.
        return getLong(key);
    }

    public Double getDouble(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public Boolean getBoolean(String key) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            // Only the trimmed texts true and false, in any case, convert; "1" or "yes" gives
            // null.
            if (text.equalsIgnoreCase("true")) {
                return Boolean.TRUE;
            }
            if (text.equalsIgnoreCase("false")) {
                return Boolean.FALSE;
            }
        }
        return null;
    }

    /**
     * A list of texts: a list value as it is, or a comma-separated text split into its trimmed,
     * non-empty parts; null when the key is not set.
     */
    public List<String> getStringList(String key) {
        Object value = values.get(key);
        if (value == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        // Null elements are skipped and the others turned into text, so the result may be shorter
        // than the list.
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item != null) {
                    list.add(item.toString());
                }
            }
            return list;
        }
        // Text "a, ,b" gives [a, b]; an empty text gives an empty list, not null.
        for (String part : value.toString().split(",")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                list.add(trimmed);
            }
        }
        return list;
    }

    /**
     * A comma-separated list of integers; when the key is not set the default text is read instead,
     * and null when there is neither (or an entry is not a number).
     */
    public List<Integer> getIntList(String key, String defaultValue) {
        String text = getString(key);
        // The default is used only when the key is unset; a set but non-numeric value gives null
        // even when a default is given.
        if (text == null) {
            text = defaultValue;
        }
        if (text == null) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (String part : text.split(",")) {
            String trimmed = part.trim();
            if (trimmed.isEmpty()) {
                // Empty parts are skipped: "1,,2" gives [1, 2].
                continue;
            }
            try {
                list.add(Integer.parseInt(trimmed));
            } catch (NumberFormatException e) {
                // One bad entry makes the whole list null: "1,x" gives null, not [1].
                return null;
            }
        }
        return list;
    }
}
