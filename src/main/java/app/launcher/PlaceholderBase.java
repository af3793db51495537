/*
 * An empty public class with no fields, constructors or methods.
 */
package app.launcher;

public class PlaceholderBase {
}
