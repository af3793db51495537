/*
 * Stores listeners per event class, each mapped to the executor it was registered with. The outer
 * map is a plain HashMap, so every access to it goes through the lock on this instance.
 */
package app.launcher;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import com.google.firebase.events.Event;

public class EventBus2 implements EventRegistry, EventDispatcher {
    public final Map<Class<?>, ConcurrentHashMap<EventListener<Object>, Executor>> listeners = new HashMap<>();
    public Queue<Event<?>> eventQueue = new ArrayDeque<>();

    public EventBus2(Executor executor) {
    }

    @Override
    public <T> void register(Class<T> eventType, Executor executor, EventListener<? super T> listener) {
        synchronized (this) {
            if (!listeners.containsKey(eventType)) {
                listeners.put(eventType, new ConcurrentHashMap<>());
            }

            // Registering the same listener again for a type replaces its executor and does not
            // add a second entry.
            listeners.get(eventType).put((EventListener<Object>) listener, executor);
        }
    }
}
