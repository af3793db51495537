package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableIconLoader extends ShortcutTarget {

    public DrawableIconLoader(IconContext context, IconDescriptor iconDescriptor) {
        super(context, iconDescriptor);
    }

    /**
     * Ignores the passed context; the icon is read from the item's stored shortcut row.
     */
    @Override
    public Drawable getIcon(Context context) {
        IconDrawable drawable = null;
        StoredShortcutRow iconResponse = null;
        // Any failure while fetching the icon leaves it empty.
        try {
            iconResponse = ShortcutHosts.getDatabase(getIconContext()).get(this.key.id);
        } catch (Exception ignored) {
        }

        // Null drawable is returned when the load threw or gave nothing.
        if (iconResponse != null) {
            // A response without bytes also yields null, never an exception.
            byte[] iconBytes = iconResponse.iconBytes;
            if (iconBytes != null) {
                drawable = IconDecoder.Companion.decode(iconBytes);
            }
        }
        return drawable;
    }
}
