/*
 * Base for the launcher's immersive activities, giving screens one accessor for the view they
 * attach their layouts to.
 */
package app.launcher;

import android.view.ViewGroup;

/** A full-screen activity of the launcher whose screens add their content to its content root. */
public abstract class LauncherActivity extends dralalio.launcher.ui.ImmersiveActivity {
    /** The view the screens' layouts are added to: the activity's content view. */
    public ViewGroup contentRoot() {
        // android.R.id.content is the frame that setContentView fills; it is looked up again on
        // each call.
        return (ViewGroup) findViewById(android.R.id.content);
    }
}
