/*
 * Callback interface notified with a Rect whenever bounds change.
 */
package app.launcher;

import android.graphics.Rect;

public interface RectListener {
    void onBoundsChanged(Rect bounds);
}
