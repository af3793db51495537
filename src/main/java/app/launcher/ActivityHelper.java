/*
 * Holds static helpers that act on activities.
 */
package app.launcher;

import android.app.Activity;

/** Helpers on activities. */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /** Builds the activity again (its views and state are recreated). */
    public static void restart(Activity activity) {
        // Recreation is asynchronous and goes through the activity's lifecycle callbacks.
        activity.recreate();
    }
}
