package app.launcher;

/**
 * Marker type with no members; R only parameterizes implementers.
 */
public interface ValueHolder<R> {
}
