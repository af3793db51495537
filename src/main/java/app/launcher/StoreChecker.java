/*
 * Opens this app's store page and reports whether any activity took the request.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens this app's page in the app store, to rate it. */
public final class StoreChecker {
    public final Context context;

    public StoreChecker(Context context) {
        this.context = context;
    }

    /**
     * Opens the store listing (in the web when no store app is installed), animated from view;
     * false when neither could be opened.
     */
    public boolean canHandle(View view) {
        String packageName = context.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(dralalio.launcher.R.string.play_store_link)));
        // The market URI comes first, and the web link is tried only when no activity handles it.
        for (Intent intent : new Intent[]{market, web}) {
            IntentHelper.prepare(intent, false, 1, view);
            // Starting an intent with no handler throws ActivityNotFoundException. Any other
            // exception propagates.
            try {
                context.startActivity(intent, Animations.INSTANCE.makeOptions(view));
                return true;
            } catch (ActivityNotFoundException e) {
                // Tries the next way.
            }
        }
        // Reached only when neither intent found an activity.
        return false;
    }
}
