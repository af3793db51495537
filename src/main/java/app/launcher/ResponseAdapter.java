package app.launcher;

/**
 * Adapts the response of a RequestMethod to its return type.
 */
public class ResponseAdapter {
}
