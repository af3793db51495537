/*
 * Declares work that is run against an activity passed in at run time.
 */
package app.launcher;

import android.app.Activity;

/** Work the home activity runs on itself, e.g. when a page hands over to another activity. */
public interface ActivityCommand {
    void execute(Activity activity);
}
