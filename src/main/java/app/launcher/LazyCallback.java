/*
 * Only a holder for the Pending interface; it has no instances.
 */
package app.launcher;

import com.google.firebase.inject.Provider;

/** Callbacks waiting for a value that is provided later (LazyHolder). */
public final class LazyCallback {
    private LazyCallback() {
    }

    /** Told once the value has been provided. */
    public interface Pending {
        void deliver(Provider<?> value);
    }
}
