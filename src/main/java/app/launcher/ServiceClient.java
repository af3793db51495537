package app.launcher;

/**
 * The client a RequestMethod makes its request through.
 */
public class ServiceClient {
}
