package app.launcher;

/**
 * What ResourceSource.query answers.
 */
public class QueryResult {
    /** A query request to a ResourceSource. */
    public static class Request {
    }
}
