/*
 * Only a constructor: it passes HeaderIconViewHolder a view inflated from home_tile_custom_icon
 * within the parent.
 */
package app.launcher;

import android.view.ViewGroup;

import dralalio.launcher.R;

/** Holder of a tile that shows an icon (a custom icon choice) with its label. */
public final class IconTileHolder extends HeaderIconViewHolder {
    public IconTileHolder(TileBinder binder, ViewGroup parent) {
        super(binder, Coroutines.inflate(parent, R.layout.home_tile_custom_icon, false, 2), 1, true);
    }
}
