/*
 * Static pass-through to IntentHelper.prepare with the same arguments, giving the sheet rows a
 * single entry point for readying launch intents.
 */
package app.launcher;

import android.content.Intent;
import android.view.View;

/** Prepares an activity intent before it is started from a row of the options sheet. */
public final class LaunchIntents {
    private LaunchIntents() {
    }

    public static Intent prepare(Intent intent, boolean newTask, int mask, View view) {
        return IntentHelper.prepare(intent, newTask, mask, view);
    }
}
