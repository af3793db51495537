/*
 * Holds one Dismissible, set once at construction and read through a public final field.
 */
package app.launcher;

/** A row whose close button clears or dismisses what it shows (ClickHandler2 kinds 5 and 9). */
public final class ViewHolder {
    public final Dismissible swipeDismissAttrs;

    public ViewHolder(Dismissible swipeDismissAttrs) {
        this.swipeDismissAttrs = swipeDismissAttrs;
    }
}
