/*
 * Enumeration of launcher actions, with one constant that asks for the home activity to be
 * recreated.
 */
package app.launcher;

public enum LauncherAction {
    RECREATE_HOME_ACTIVITY;

    LauncherAction() {
    }
}
