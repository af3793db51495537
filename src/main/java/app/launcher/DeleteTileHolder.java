/*
 * A popup tile holder that shows the given delete icon in the default tile layout.
 */
package app.launcher;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import dralalio.launcher.R;

/** Holder of the delete tile: the delete icon with its label. */
public final class DeleteTileHolder extends HeaderIconViewHolder {
    public DeleteTileHolder(TileBinder binder, ViewGroup parent, Drawable deleteIcon) {
        // The icon is set after super returns, once iconImageView has been bound.
        super(binder, Coroutines.inflate(parent, R.layout.popup_tile_default, false, 2), 1, true);
        iconImageView.setImageDrawable(deleteIcon);
    }
}
