/*
 * Wraps the shared preferences that hold consent choices; the reference is fixed at construction
 * and read directly by its users.
 */
package app.launcher;

import android.content.SharedPreferences;

/**
 * The consent state the settings and the glance widget are given; it reads the preferences
 * where the user's choices are stored.
 */
public final class ConsentScreen {
    public final SharedPreferences prefs;

    public ConsentScreen(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
