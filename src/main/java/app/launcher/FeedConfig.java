/*
 * Holds one database reference; getCurrent returns that same final field, so the result never
 * changes after construction.
 */
package app.launcher;

import dralalio.launcher.savesystem.Database;

/**
 * Configuration handed to the app's dependencies; context is the app database
 * (HomeScreen.AppDependencies.database).
 */
public final class FeedConfig {
    public final Database context;

    public FeedConfig(Database context) {
        this.context = context;
    }

    /** The database the configuration currently uses. */
    public Database getCurrent() {
        return context;
    }
}
