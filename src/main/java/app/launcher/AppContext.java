package app.launcher;

/**
 * The home screen object as the settings, widgets and notification items see it: the screen's
 * coroutine scope with the app context (from ItemContext). HomeScreen is one through ScreenBase.
 */
public abstract class AppContext extends IconContext {
    public AppContext() {
        super();
    }
}
