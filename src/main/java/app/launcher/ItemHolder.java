/*
 * Wraps one Dismissible in a final field, so a close button can reach what it dismisses.
 */
package app.launcher;

/** An item whose close button dismisses what it shows (ClickHandler2 kind 7). */
public final class ItemHolder {
    public final Dismissible swipeDismissAttrs;

    public ItemHolder(Dismissible swipeDismissAttrs) {
        this.swipeDismissAttrs = swipeDismissAttrs;
    }
}
