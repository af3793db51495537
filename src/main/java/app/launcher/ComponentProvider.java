package app.launcher;

/**
 * Exposes a ComponentHost to callers.
 */
public interface ComponentProvider {
    ComponentHost getComponent();
}
