package app.launcher;

/**
 * A value provided at most once, later than it is asked for: state is UnsetState.INSTANCE until
 * then, and callback waits for it (TaskRunnable kind 4 provides it).
 */
public final class LazyHolder {
    public ProvidedValue<?> state = UnsetState.INSTANCE;
    public LazyCallback.Pending callback;
}
