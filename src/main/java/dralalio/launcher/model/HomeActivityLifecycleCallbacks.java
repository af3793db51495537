package dralalio.launcher.model;

import java.util.ArrayList;

import app.launcher.Disposable;

/**
 * The objects that follow the home activity's start and stop. Callers name the one list
 * listeners, observers, receivers or callbacks; all four are the same list. The home activity
 * calls {@link #onStart()} and {@link #onStop()}; each registered {@link Disposable} is started or
 * stopped in registration order.
 */
public final class HomeActivityLifecycleCallbacks {
    public final ArrayList<Object> listeners = new ArrayList<>();
    public final ArrayList<Object> observers = listeners;
    public final ArrayList<Object> receivers = listeners;
    public final ArrayList<Object> callbacks = listeners;
    public boolean started;

    public void onStart() {
        started = true;
        // A copy, so a listener may unregister itself while being called.
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener instanceof Disposable) {
                ((Disposable) listener).start();
            }
        }
    }

    public void onStop() {
        started = false;
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener instanceof Disposable) {
                ((Disposable) listener).stop();
            }
        }
    }
}
