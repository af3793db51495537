/*
 * Turns a platform ShortcutInfo into a drawable at the display's density, using the LauncherApps
 * service of the held context. It returns null instead of throwing when the icon cannot be read.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;

/** Loads the icons of app shortcuts, such as the shortcut of a conversation notification. */
public final class ShortcutResolver {

    public final Context context;

    public ShortcutResolver(Context context) {
        this.context = context;
    }

    /**
     * The shortcut's icon at the screen density, or null when it has none or the launcher may not
     * read it (it is not the default home app). shape is the launcher's icon shape setting, which
     * the platform applies itself to adaptive shortcut icons.
     */
    public Drawable loadIcon(ShortcutInfo shortcut, int shape) {
        // The service is looked up on each call instead of being kept. A null service or a null
        // shortcut means no icon.
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        if (launcherApps == null || shortcut == null) {
            return null;
        }
        try {
            // The density is the display's dots per inch, so a 420 dpi screen gets an icon sized
            // for 420 dpi.
            return launcherApps.getShortcutIconDrawable(shortcut, context.getResources().getDisplayMetrics().densityDpi);
        } catch (SecurityException | IllegalStateException e) {
            return null;
        }
    }
}
