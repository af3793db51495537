/*
 * Empty class whose only role is to be created at startup.
 */
package app.launcher;

/**
 * Created from Koin while HomeScreen is built, right after StartupService, so it exists from the
 * program's start; nothing reads it afterwards.
 */
public final class StartupComponent {
    public StartupComponent() {
    }
}
