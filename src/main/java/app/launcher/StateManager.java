/*
 * Empty state class with only a no-argument constructor.
 */
package app.launcher;

/**
 * State of the home screen's widget area that the settings sheets read (PrefsHolder.widgetState).
 */
public class StateManager {
    public StateManager() {
    }
}
