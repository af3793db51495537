package app.launcher;

/**
 * A source of values of type T (ValueHolder extends it).
 */
public interface Source<T> {
}
