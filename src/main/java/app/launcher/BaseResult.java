package app.launcher;

/**
 * Base of WorkResult.
 */
public class BaseResult {
}
