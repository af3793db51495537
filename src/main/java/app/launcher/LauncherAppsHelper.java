/*
 * Wraps the LauncherApps service so that callers asking for a package's launchable activities in a
 * profile get a list back, never an exception or a null service.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import java.util.Collections;
import java.util.List;

/** The launchable activities of installed apps, per user profile (LauncherApps). */
public final class LauncherAppsHelper {
    public final LauncherApps launcherApps;

    public LauncherAppsHelper(Context context) {
        // Stays null when the service is unavailable, which getActivityList checks before each
        // use.
        this.launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    /** The package's launcher activities for the user; empty when there are none or it is gone. */
    public List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
        if (launcherApps == null) {
            return Collections.emptyList();
        }
        try {
            return launcherApps.getActivityList(packageName, user);
        } catch (SecurityException | IllegalArgumentException e) {
            return Collections.emptyList();
        }
    }
}
