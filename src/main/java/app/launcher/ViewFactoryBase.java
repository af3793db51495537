/*
 * Abstract base whose only member, createView, each subclass implements to return a Widget.
 */
package app.launcher;

/**
 * Base of ViewFactory: makes the views (widgets) of a factory.
 */
public abstract class ViewFactoryBase {
    public abstract Widget createView();
}
