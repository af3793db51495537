/*
 * Decides whether this app holds the home role, using RoleManager on Android 10 and later and
 * otherwise resolving the home intent. It also sends the user to a screen where the default home
 * app is picked. One shared instance is exposed under two field names, and setDefaultLauncher
 * simply forwards.
 */
package app.launcher;

import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import dralalio.launcher.R;

/** Whether this app is the default home app, and the way to let the user make it one. */
public final class LauncherChecker {
    public static final LauncherChecker instance = new LauncherChecker();
    public static final LauncherChecker INSTANCE = instance;

    private LauncherChecker() {
    }

    public boolean isDefaultLauncher(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            RoleManager roles = context.getSystemService(RoleManager.class);
            // Where the role is not available, the check falls through to the intent check instead
            // of answering false.
            if (roles != null && roles.isRoleAvailable(RoleManager.ROLE_HOME)) {
                return roles.isRoleHeld(RoleManager.ROLE_HOME);
            }
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY resolves to the default home activity; when no default is chosen, the
        // system's chooser answers, its package differs, and the result is false.
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        // Both nulls are checked because resolveActivity may return nothing and a match may lack
        // an activity.
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * Opens the system's choice of the default home app, animated from sourceView; where that
     * screen is missing, the home app chooser.
     */
    public void requestSetDefault(Context context, View sourceView) {
        Intent settings = new Intent(Settings.ACTION_HOME_SETTINGS);
        IntentHelper.prepare(settings, false, 1, sourceView);
        try {
            // Returns on success, so the chooser is not opened as well.
            context.startActivity(settings, Animations.INSTANCE.makeOptions(context));
            return;
        } catch (ActivityNotFoundException e) {
            // Falls back to the chooser below.
        }
        // With no default set, the home intent lets the system ask which home app to use.
        Intent chooser = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        IntentHelper.prepare(chooser, false, 1, sourceView);
        try {
            context.startActivity(chooser, Animations.INSTANCE.makeOptions(context));
        } catch (ActivityNotFoundException e) {
            // Shown when neither screen exists on the device.
            Toasts.show(context, R.string.error_app_not_available, context, 0);
        }
    }

    public void setDefaultLauncher(Context context, View sourceView) {
        requestSetDefault(context, sourceView);
    }
}
