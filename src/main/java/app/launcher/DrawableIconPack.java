package app.launcher;

import android.graphics.drawable.Drawable;

/** An icon pack that also has icons for shortcuts of the apps it covers. */
public interface DrawableIconPack {
    /** The pack's icon for the shortcut's activity, or null when it has none. */
    Drawable loadDrawable(StoredShortcutRow shortcut);
}
