/*
 * Wraps the launcher's NotificationListener. Setting flips the component's enabled state through
 * the PackageManager and checks access against NotificationManagerCompat's list of enabled
 * listener packages. An instance captures the activity, dialog launcher, logger, database and
 * UserManager and takes a Status snapshot when made; attach refreshes that snapshot and then shows
 * the DisableAccessHandler dialog with the whole instance, so handlers reading status see the
 * state of the last attach.
 */
package app.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.UserManager;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import dralalio.launcher.notification.NotificationListener;
import dralalio.launcher.savesystem.Database;

/**
 * The launcher's notification access as the settings show it: whether the listener service is
 * enabled and has access, the dialog that turns it off or on, and what the notification history
 * of the debug screen reads.
 */
public final class NotificationState {

    /** Whether the launcher's notification listener is on. */
    public static final class Status {
        public final boolean enabled;

        public Status(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** Turns the launcher's notification listener on or off. */
    public static final class Setting {
        /**
         * Off disables the listener component, which unbinds it; on enables it again and, when the
         * user has not given access yet, opens the system screen where they give it.
         */
        public void setEnabled(Context context, boolean enabled) {
            ComponentName listener = new ComponentName(context, NotificationListener.class);
            // DEFAULT rather than ENABLED falls back to the manifest's own setting; DONT_KILL_APP
            // keeps the launcher's process running through the change.
            context.getPackageManager().setComponentEnabledSetting(listener,
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            if (enabled && !hasAccess(context)) {
                // NEW_TASK lets this start from any Context, not only from an Activity.
                context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

        public boolean hasAccess(Context context) {
            // Access is granted per package: true when this package is among the enabled listener
            // packages, whatever state the component is in.
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
        }

        public boolean isEnabled(Context context) {
            ComponentName listener = new ComponentName(context, NotificationListener.class);
            int state = context.getPackageManager().getComponentEnabledSetting(listener);
            // Both must hold. Example: access granted but component disabled gives false, and so
            // does an enabled component without access.
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && hasAccess(context);
        }
    }

    public final Activity activity;
    public final DialogLauncher dialogs;
    /**
     * Keeps no state; every call takes the context it works on.
     */
    public final Setting settings = new Setting();
    public final EventLogger eventLogger;
    public final UserManager userManager;
    public final Database database;
    public Status status;

    public NotificationState(Activity activity, DialogLauncher dialogs, EventLogger eventLogger, Database database) {
        this.activity = activity;
        this.dialogs = dialogs;
        this.eventLogger = eventLogger;
        this.database = database;
        this.userManager = (UserManager) activity.getSystemService(Context.USER_SERVICE);
        this.status = new Status(settings.isEnabled(activity));
    }

    /**
     * Reads the current state and asks the user whether to change it: the dialog offers to turn
     * the notification features off while they are on, and on while they are off.
     */
    public static void attach(NotificationState owner) {
        // Re-read so the dialog sees the state now, not as it was when the instance was made.
        owner.status = new Status(owner.settings.isEnabled(owner.activity));
        DialogLauncher.show(owner.dialogs, new DisableAccessHandler(owner));
    }
}
