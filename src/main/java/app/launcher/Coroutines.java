/*
 * Static helpers of unrelated kinds: opening a URL in another app, rounding an icon size,
 * inflating a layout and switching a component on or off. The URL path builds a view intent,
 * prepares it with IntentHelper, adds launch animation options and starts it. Any failure there
 * becomes a toast.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import dralalio.launcher.R;

/**
 * Helpers of several kinds (R8 merged them into one class); here: opening a web link.
 */
public final class Coroutines {
    private Coroutines() {
    }

    /**
     * Opens url in the app that handles it (a browser); a missing app or a failure is shown as a
     * toast, and a failure is also reported.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        IntentHelper.prepare(intent, false, 1);
        Bundle options = Animations.INSTANCE.makeOptions(context);
        // ActivityNotFoundException is caught before the general case, so a missing handler gets
        // only a toast, while any other failure is also reported.
        try {
            context.startActivity(intent, options);
        } catch (ActivityNotFoundException e) {
            Toasts.show(context, R.string.error_app_not_available, context, 0);
        } catch (Exception e) {
            ErrorReporter.showError(context, R.string.error_unknown, context, 0, e, null);
        }
    }

    /**
     * openLink and launchUrl are aliases that behave exactly as openUrl does.
     */
    public static void openLink(Context context, String url) {
        openUrl(context, url);
    }

    public static void launchUrl(Context context, String url) {
        openUrl(context, url);
    }

    /** The pixel size app icons are rendered at, for the launcher's icon size (in pixels). */
    public static int computeIconSize(float iconSizePx) {
        // Rounds up and never returns less than 1: 47.2 gives 48, while 0.3, 0 and negative sizes
        // give 1.
        return Math.max(1, (int) Math.ceil(iconSizePx));
    }

    /**
     * Inflates a layout into parent's layout params; bit 2 of defaults leaves attachToRoot at its
     * default, false.
     */
    public static android.view.View inflate(android.view.ViewGroup parent, int layoutRes, boolean attachToRoot, int defaults) {
        // attachToRoot true attaches with defaults 0, but defaults 2 forces it to false.
        boolean attach = (defaults & 2) == 0 && attachToRoot;
        return android.view.LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, attach);
    }

    /** Enables or disables a component of the app (state as PackageManager.COMPONENT_ENABLED_STATE_*), without killing the app. */
    public static void setEnabledState(android.content.pm.PackageManager packageManager, android.content.ComponentName component, int state) {
        // DONT_KILL_APP keeps the app's process running while the component's state changes.
        packageManager.setComponentEnabledSetting(component, state, android.content.pm.PackageManager.DONT_KILL_APP);
    }
}
