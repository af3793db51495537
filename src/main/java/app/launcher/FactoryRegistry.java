package app.launcher;

/**
 * The registry a ListFactory is built with.
 */
public class FactoryRegistry {
}
