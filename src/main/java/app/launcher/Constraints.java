/*
 * Four immutable pixel bounds fixed at construction; the constructor takes them in the order min
 * width, max width, min height, max height.
 */
package app.launcher;

/** Size bounds a layout node is measured in, in pixels. */
public final class Constraints {
    public final int minWidth;
    public final int maxWidth;
    public final int minHeight;
    public final int maxHeight;

    public Constraints(int minWidth, int maxWidth, int minHeight, int maxHeight) {
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
    }
}
