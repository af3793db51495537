/*
 * Builds a screen-space Rect from a view's on-screen position and its size.
 */
package app.launcher;

import android.graphics.Rect;
import android.view.View;

/** The bounds of a view on the screen (the source bounds of the activities it starts). */
public final class ViewBounds {
    private ViewBounds() {
    }

    public static Rect getBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // A 50x40 view at (100, 200) gives left 100, top 200, right 150, bottom 240.
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
