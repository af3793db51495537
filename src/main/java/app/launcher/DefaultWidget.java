package app.launcher;

/**
 * The widget ViewFactory makes.
 */
public class DefaultWidget implements Widget {
}
