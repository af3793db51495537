package app.launcher;

/**
 * The at-a-glance header as the home screen, its shortcuts and the battery line use it;
 * {@link AtAGlanceManager} is the implementation.
 */
public interface GlanceController {
    /** Shows the weather dialog, or asks for the location when the weather has none. */
    void refreshWeather();

    /** The battery state changed: the header's snapshot is rebuilt. */
    void refreshBattery();
}
