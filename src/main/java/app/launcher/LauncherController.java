/*
 * Holds the shortcut helper the home screen launches through; it adds no logic of its own.
 */
package app.launcher;

/** Launch helpers of the home screen: starting activities of any user profile. */
public final class LauncherController {
    public final ShortcutHelper shortcuts;

    public LauncherController(ShortcutHelper shortcuts) {
        this.shortcuts = shortcuts;
    }
}
