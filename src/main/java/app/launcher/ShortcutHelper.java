/*
 * Keeps the given context and the LauncherApps system service, which it looks up once when it is
 * built, for callers that start activities or read shortcuts across user profiles.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.LauncherApps;

/** Holds the platform LauncherApps service, which starts activities of every user profile. */
public final class ShortcutHelper {
    public final Context context;
    public final LauncherApps launcherApps;

    public ShortcutHelper(Context context) {
        this.context = context;
        // getSystemService returns null where the platform offers no such service, and the field
        // then stays null.
        this.launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }
}
