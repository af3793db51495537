package app.launcher;

/**
 * Base of ViewConstants, which adds its NONE constant.
 */
public class BaseConstants {
}
