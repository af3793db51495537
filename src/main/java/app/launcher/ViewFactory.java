/*
 * Factory whose createView returns a new DefaultWidget on each call.
 */
package app.launcher;

public class ViewFactory extends ViewFactoryBase {

    @Override public Widget createView() { return new DefaultWidget(); }
}
