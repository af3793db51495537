package app.launcher;

/**
 * What a RequestMethod's request is made to.
 */
public class RequestTarget {
}
