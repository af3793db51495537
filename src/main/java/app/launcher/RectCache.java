package app.launcher;

import android.graphics.Rect;

public final class RectCache {
    /**
     * Each thread sees its own map, which stays null until that thread sets one.
     */
    public static final ThreadLocal<RectMap<Rect, Rect>> threadRects = new ThreadLocal<>();
}
