/*
 * Checks whether this app is among the enabled notification listeners and opens the system screen
 * where that access is granted.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import dralalio.launcher.R;

/** Whether the app may read notifications (notification listener access), and the way to ask. */
public final class NotificationAccess {
    /**
     * Used both for the check and to start the settings activity.
     */
    public final Context context;

    public NotificationAccess(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        // Access is decided by package name, so any listener service in this package counts.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /** Opens the system screen where the user grants the access. */
    public void requestEnable() {
        // Opens the system list of notification listeners; this only shows the screen and grants
        // nothing.
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        IntentHelper.prepare(intent, false, 1);
        try {
            context.startActivity(intent, Animations.INSTANCE.makeOptions(context));
        } catch (ActivityNotFoundException e) {
            // A device without that screen shows a toast instead of throwing.
            Toasts.show(context, R.string.error_app_not_available, context, 0);
        }
    }
}
