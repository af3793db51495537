/*
 * Holds a parsed icon pack: a map from component keys to drawable names, plus the names of the
 * composition layers. All of these are resolved in the pack's own Resources. loadIcon and
 * loadDrawable turn an app or a stored shortcut into a key of the form
 * ComponentInfo{package/class}. getDrawable then resolves the mapped name by identifier. Every
 * failed lookup returns null instead of throwing.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;

/**
 * An installed icon pack, read from its appfilter: which drawable stands for which app component,
 * and the background, overlay and mask images (with their scale) for apps it has no icon for.
 */
public class IconPack implements DrawableIconPack {
    public final Context context;
    public final Resources resources;
    public final String packageName;
    /** The same package name, under the name icon choices use. */
    public final String packName;
    public final ArrayMap<String, String> icons;
    public final String iconBack;
    public final String iconUpon;
    public final String iconMask;
    public final float scale;
    /** The composition layers at the launcher's icon size; built on first use. */
    public IconCacheEntry cacheEntry;

    public IconPack(Context context, Resources resources, String packageName, ArrayMap<String, String> icons,
            String iconBack, String iconUpon, String iconMask, float scale) {
        this.context = context;
        this.resources = resources;
        this.packageName = packageName;
        this.packName = packageName;
        this.icons = icons;
        this.iconBack = iconBack;
        this.iconUpon = iconUpon;
        this.iconMask = iconMask;
        this.scale = scale;
    }

    /** The pack's icon for the activity, or null when the pack has none for it. */
    public Drawable loadIcon(LauncherActivityInfo activity, ItemInfo item) {
        ComponentName component = activity.getComponentName();
        // Example: for com.example.mail/com.example.mail.MainActivity the key is
        // ComponentInfo{com.example.mail/com.example.mail.MainActivity}, and the short form tried
        // next is ComponentInfo{com.example.mail/.MainActivity}.
        String name = icons.get("ComponentInfo{" + component.flattenToString() + "}");
        if (name == null) {
            // Some packs list the component in its short form.
            name = icons.get("ComponentInfo{" + component.flattenToShortString() + "}");
        }
        return name == null ? null : getDrawable(name);
    }

    @Override
    public Drawable loadDrawable(StoredShortcutRow shortcut) {
        if (shortcut.packageName == null || shortcut.className == null) {
            return null;
        }
        // Shortcuts get only the full package/class form, built from the stored names.
        String name = icons.get("ComponentInfo{" + shortcut.packageName + "/" + shortcut.className + "}");
        return name == null ? null : getDrawable(name);
    }

    /** The pack's drawable of that name, or null when the pack has no such drawable. */
    public Drawable getDrawable(String name) {
        if (name == null || resources == null) {
            return null;
        }
        // Searched only within the pack's own package; 0 means the pack has no drawable of that
        // name.
        int id = resources.getIdentifier(name, "drawable", packageName);
        if (id == 0) {
            return null;
        }
        try {
            // A null theme loads the drawable without theme attributes.
            return resources.getDrawable(id, null);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
