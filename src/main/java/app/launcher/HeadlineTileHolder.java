/*
 * Adds nothing to TextTileHolder; all binding and attachment come from its constructor.
 */
package app.launcher;

import android.view.View;

/** Holder of a headline tile: one large text view. */
public final class HeadlineTileHolder extends TextTileHolder {
    public HeadlineTileHolder(TileBinder binder, View view, boolean attach) {
        super(binder, view, attach);
    }
}
