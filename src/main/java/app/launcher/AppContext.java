/*
 * Adds two lookups on top of IconContext. Both ask Koin on every call, so they return the
 * registered MainPager and Database rather than fields of this object.
 */
package app.launcher;

import dralalio.launcher.savesystem.Database;

import org.koin.java.KoinJavaComponent;

/**
 * The home screen object as the settings, widgets and notification items see it: the screen's
 * coroutine scope with the app context (from ItemContext). HomeScreen is one through ScreenBase.
 */
public abstract class AppContext extends IconContext {
    public AppContext() {
        super();
    }

    /** The pages of the screen (home, app list, search); position() is the one showing. */
    public MainPager getLayout() {
        return KoinJavaComponent.get(MainPager.class);
    }

    /** The launcher's database (the launch log among its tables). */
    public Database getActionIds() {
        return KoinJavaComponent.get(Database.class);
    }
}
