/*
 * Keeps listeners as weak references grouped under integer keys, so a registered listener does not
 * stay reachable through this map alone. The map starts empty.
 */
package app.launcher;

import android.util.SparseIntArray;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

public class ListenerRegistry {
    /**
     * Weakly held listeners, grouped by integer key.
     */
    public HashMap<Integer, HashSet<WeakReference<Object>>> eventTypeToListeners;


    public ListenerRegistry() {
        new SparseIntArray();
        this.eventTypeToListeners = new HashMap<>();
    }
}
