/*
 * Two public mutable fields with no synchronization: state starts as UNSET and callback starts as
 * null.
 */
package app.launcher;

import com.google.firebase.inject.Provider;

/**
 * A value provided at most once, later than it is asked for: state is UNSET until then, and
 * callback waits for it (TaskRunnable kind 4 provides it).
 */
public final class LazyHolder {
    /** The state of a holder whose value is not provided yet; it provides null. */
    public static final Provider<Object> UNSET = () -> null;

    public Provider<?> state = UNSET;
    public LazyCallback.Pending callback;
}
