/*
 * All four entry points lead to one prepare that modifies and returns the same intent, so the
 * result can be passed straight to a launch.
 */
package app.launcher;

import android.content.Intent;
import android.view.View;

/**
 * Prepares an intent for a launch from the launcher: the new-task flag (on when bit 1 of the
 * default mask asks for the default) and the source bounds of the view it was started from.
 */
public final class IntentHelper {
    private IntentHelper() {
    }

    public static Intent prepare(Intent intent, boolean newTask, int mask) {
        return prepare(intent, newTask, mask, null);
    }

    public static Intent prepare(Intent intent, boolean newTask, int mask, View view) {
        // Example: mask 3 has its lowest bit set, so FLAG_ACTIVITY_NEW_TASK is added even when
        // newTask is false; mask 2 leaves the choice to newTask.
        if ((mask & 1) != 0) {
            newTask = true;
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (view != null) {
            // The source bounds give the started activity the view's on-screen rectangle.
            intent.setSourceBounds(ViewUtils.getBoundsOnScreen(view));
        }
        return intent;
    }

    public static Intent prepareLaunch(Intent intent, boolean newTask, int mask, View view) {
        return prepare(intent, newTask, mask, view);
    }

    public static Intent setSourceView(Intent intent, boolean newTask, int mask, View view) {
        return prepare(intent, newTask, mask, view);
    }
}
