package app.launcher;

/**
 * A session ShellFactory.open gives.
 */
public class SessionHandle<T> {
}
