/*
 * Pairs a setup dialog's negative button with the size-limit attributes of its screen, both fixed
 * at construction.
 */
package app.launcher;

import android.view.View;

/** A setup dialog as its buttons see it: the negative button and the attributes of its screen. */
public final class SetupDialog {
    public final View negativeButton;
    public final SizeLimitHolder.Attrs sizeLimitAttrs;

    public SetupDialog(View negativeButton, SizeLimitHolder.Attrs sizeLimitAttrs) {
        this.negativeButton = negativeButton;
        this.sizeLimitAttrs = sizeLimitAttrs;
    }
}
