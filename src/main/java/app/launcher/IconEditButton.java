/*
 * Pairs one row position with the attributes that all rows share, so a click can report through
 * Listener.onDismissed which row was chosen.
 */
package app.launcher;

import android.content.Context;

/**
 * The edit-icon button of a row in an item's details (ClickHandler2 kind 0): the row's position is
 * handed to the listener, which opens the icon editor for it.
 */
public final class IconEditButton {
    /**
     * Fixed at construction; a row that moves needs a new button to report its new position.
     */
    public final int position;
    public final Attrs swipeDismissAttrs;

    public IconEditButton(int position, Attrs swipeDismissAttrs) {
        this.position = position;
        this.swipeDismissAttrs = swipeDismissAttrs;
    }

    /** The listener of the rows and the context the event is logged from. */
    public static final class Attrs {
        public final Listener listener;
        public final Context context;

        public Attrs(Listener listener, Context context) {
            this.listener = listener;
            this.context = context;
        }
    }

    public interface Listener {
        void onDismissed(int position);
    }
}
