package app.launcher;

/**
 * The options a RequestMethod makes its request with.
 */
public class RequestOptions {
}
