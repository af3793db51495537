package app.launcher;

/**
 * The launcher as the settings activity and the rate prompt see it: which screen it shows, and the
 * dialog over it that Back at the root of the settings dismisses. MainPager implements it.
 */
public interface Launcher {
    /** The screen the launcher shows. */
    LauncherScreen getState();

    /** Closes the dialog or sheet shown over the launcher, if any. */
    void dismiss();
}
