package app.launcher;

/**
 * A view made by a ViewFactoryBase.
 */
public interface Widget {
}
