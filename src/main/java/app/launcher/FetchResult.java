package app.launcher;

/**
 * What ResourceSource.fetch answers.
 */
public class FetchResult {
    /** A fetch request to a ResourceSource. */
    public static class Request {
    }
}
