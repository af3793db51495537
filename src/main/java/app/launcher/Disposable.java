package app.launcher;

/**
 * Something that follows the home screen's lifecycle through
 * {@link dralalio.launcher.model.HomeActivityLifecycleCallbacks}: started while the home screen is
 * shown and stopped when it goes away, so receivers and tickers run only while visible.
 */
public interface Disposable {
    /** The home screen has started. */
    default void start() {
    }

    /** The home screen has stopped. */
    default void stop() {
    }
}
