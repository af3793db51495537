/*
 * Holds a settings object and an atomic redraw flag shared by every holder of this instance.
 * darkTheme is read from preferences once, at construction, and afterwards changes only in memory.
 */
package app.launcher;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * In-memory state the look settings change for the home screen: whether the app list and search
 * are tinted after the wallpaper (darkTheme, also stored under TINT_ALL_APPS_AND_SEARCH_BACKGROUND)
 * and a flag that the item labels have to be drawn again.
 */
public final class LauncherAppState {
    private final Settings settings = new Settings();
    /**
     * Atomic, so setting and clearing can happen on different threads without a lock.
     */
    private final AtomicBoolean flag = new AtomicBoolean(false);

    public LauncherAppState(SharedPreferences prefs) {
        // Defaults to true when the key was never stored; later preference changes are not read
        // back here.
        settings.darkTheme = prefs.getBoolean("dralalio.launcher.key.TINT_ALL_APPS_AND_SEARCH_BACKGROUND", true);
    }

    public Settings getSettings() {
        return settings;
    }

    /** Set when the labels changed; the home screen clears it after drawing them again. */
    public AtomicBoolean getFlag() {
        return flag;
    }

    public static final class Settings {
        public boolean darkTheme;
    }
}
