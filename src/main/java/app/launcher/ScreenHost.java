/*
 * The contract between the settings pages and the activity that shows them.
 */
package app.launcher;

import android.view.ViewGroup;

/**
 * The activity that shows settings pages: one Screen at a time in its container, kept in the
 * ScreenStore.
 */
public interface ScreenHost extends ScreenContext {
    /** Replaces the page on display with the page of config. */
    void showScreen(Screen.ScreenConfig config);

    /**
     * May be null; Screen.dispose then leaves the page's view in place.
     */
    ViewGroup getContainer();

    ScreenStore getScreenStore();
}
