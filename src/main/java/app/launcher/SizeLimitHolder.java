/*
 * Gives a view a way to close its screen. The view reaches the screen's Controller through Attrs,
 * and the holder keeps no other state.
 */
package app.launcher;

/**
 * A view of a screen that can be closed from it: sizeLimitAttrs holds the controller that
 * closes the screen.
 */
public final class SizeLimitHolder {
    public final Attrs sizeLimitAttrs;

    public SizeLimitHolder(Attrs sizeLimitAttrs) {
        this.sizeLimitAttrs = sizeLimitAttrs;
    }

    /** What closes the screen. */
    public interface Controller {
        void close();
    }

    /** The screen's attributes a view reaches: its controller. */
    public static final class Attrs {
        public final Controller controller;

        public Attrs(Controller controller) {
            this.controller = controller;
        }
    }
}
