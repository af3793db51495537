package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableIconLoader extends ShortcutTarget {

    public DrawableIconLoader(IconContext context, IconDescriptor iconDescriptor) {
        super(context, iconDescriptor);
    }

    /**
     * Ignores the passed context; loading uses ActionIds.context instead.
     */
    @Override
    public Drawable getIcon(Context context) {
        IconDrawable drawable = null;
        IconResponse iconResponse = null;
        // Any failure while fetching the icon leaves it empty.
        try {
            iconResponse = IconClientFactory.ActionIds.getInstance().loadIcon(ActionIds.context);
        } catch (Exception ignored) {
        }

        // Null drawable is returned when the load threw or gave nothing.
        if (iconResponse != null) {
            // A response without bytes also yields null, never an exception.
            byte[] iconBytes = iconResponse.getStringWithDefaults;
            if (iconBytes != null) {
                drawable = IconDecoder.Companion.decode(iconBytes);
            }
        }
        return drawable;
    }
}
