/*
 * Abstract base that keeps a listener holder, a ParcelPayload feature array, an enabled flag and a
 * request code in public final fields; the array is kept by reference, not copied.
 */
package app.launcher;

import androidx.annotation.RecentlyNonNull;

public abstract class ListenerRegistration<A, L> {
    public final ListenerHolder<L> listenerHolder;
    public final ParcelPayload[] features;
    public final boolean enabled;
    public final int requestCode;

    public ListenerRegistration(@RecentlyNonNull ListenerHolder<L> listenerHolder, ParcelPayload[] features, boolean enabled, int requestCode) {
        this.listenerHolder = listenerHolder;
        this.features = features;
        this.enabled = enabled;
        this.requestCode = requestCode;
    }
}
