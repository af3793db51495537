/*
 * Makes a list page the shown one, then brings this app's home activity forward from any context
 * with an explicit home intent. If no activity can take the intent, a toast reports it instead of
 * the exception escaping.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a page of the home screen's list from outside the home activity (the credits from the
 * settings): the page becomes the page shown, and the home screen comes to the front.
 */
public final class PageNavigator {
    public final Context context;

    public PageNavigator(Context context) {
        this.context = context;
    }

    public void navigate(SwipeableListItem page) {
        // Opened as the home screen opens its pages (attached and registered), so it is the
        // page shown and publishes its rows.
        page.getRepository().enqueue(page);
        // setPackage keeps the intent inside this app. NEW_TASK is required when context is not an
        // activity. SINGLE_TOP lets an existing home instance on top receive the intent instead of
        // a new one being created.
        Intent home = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("dralalio.launcher.launchedItself", true);
        try {
            // The options from Animations.makeOptions supply the transition.
            context.startActivity(home, Animations.INSTANCE.makeOptions(context));
        } catch (ActivityNotFoundException e) {
            Toasts.show(context, dralalio.launcher.R.string.error_app_not_available, context, 0);
        }
    }
}
