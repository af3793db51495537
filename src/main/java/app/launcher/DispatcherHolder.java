/*
 * Wraps one CoroutineDispatcher in a final field so the same instance can be passed around.
 */
package app.launcher;

import kotlinx.coroutines.CoroutineDispatcher;

/** Holds a coroutine dispatcher created once and shared. */
public final class DispatcherHolder {
    public final CoroutineDispatcher dispatcher;

    public DispatcherHolder(CoroutineDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
