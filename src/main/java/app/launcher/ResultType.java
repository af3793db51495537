package app.launcher;

/**
 * The result type a ShellFactory's sessions give.
 */
public interface ResultType<T> {
}
