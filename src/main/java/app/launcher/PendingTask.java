/*
 * Immutable holder that groups a listener registration, a listener holder and a completion
 * Runnable.
 */
package app.launcher;

public final class PendingTask {
    public final ListenerRegistration<Object, ?> source;
    public final ListenerHolder<Object, ?> target;
    public final Runnable onDone;

    public PendingTask(ListenerRegistration<Object, ?> source, ListenerHolder<Object, ?> target, Runnable onDone) {
        this.source = source;
        this.target = target;
        this.onDone = onDone;
    }
}
