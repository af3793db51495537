/*
 * Gives a screen class the resources of the page it builds; ScreenHost extends this.
 */
package app.launcher;

import android.content.res.Resources;

/** What a settings screen sees of the page it is built for while building its rows. */
public interface ScreenContext {
    Resources getResources();
}
