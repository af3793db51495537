/*
 * Wraps an activity so code that only needs a Context can read it through getContext.
 */
package app.launcher;

import android.app.Activity;
import android.content.Context;

/** A view of a screen that opens links in the screen's activity. */
public final class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }
}
