package app.launcher;

/**
 * A service method returning ReturnT (RequestMethod implements it).
 */
public interface ServiceMethod<ReturnT> {
}
