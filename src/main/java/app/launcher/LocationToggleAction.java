/*
 * Runnable that flips the stored choice between the device's location and the saved place by
 * writing the opposite of enabled into the controller's preferences.
 */
package app.launcher;

/**
 * Switches the weather's location between the device's location (dynamic) and the saved place;
 * enabled is whether the device's location is used now.
 */
public final class LocationToggleAction implements Runnable {
    public final boolean enabled;
    public final WeatherLocationController controller;

    public LocationToggleAction(boolean enabled, WeatherLocationController controller) {
        this.enabled = enabled;
        this.controller = controller;
    }

    @Override
    public void run() {
        // The negation is the toggle: enabled true stores false, switching to the saved place.
        // apply() writes in the background, so a read right after sees the new value in memory.
        controller.prefs.edit().putBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", !enabled).apply();
    }
}
