/*
 * Screen-coordinate geometry for views, with no state.
 */
package app.launcher;

import android.graphics.Rect;
import android.view.View;

/** View geometry helpers. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** The view's bounds in screen coordinates, used as the source bounds of a launch. */
    public static Rect getBoundsOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // getLocationOnScreen fills left and top; width and height are added for right and bottom,
        // e.g. a 30x30 view at (0, 60) gives (0, 60, 30, 90).
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
