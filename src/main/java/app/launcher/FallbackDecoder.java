/*
 * Pairs a drawable with its source pack; packName reads the name from that pack at each call
 * instead of storing it.
 */
package app.launcher;

import android.graphics.drawable.Drawable;

/** A drawable picked from the icon pack {@code source} (its drawable list), for one app. */
public final class FallbackDecoder extends DrawableItem {
    public final IconPack source;

    public FallbackDecoder(IconPack source, Drawable drawable) {
        super(drawable);
        this.source = source;
    }

    @Override
    public String packName() {
        return source.packName;
    }
}
