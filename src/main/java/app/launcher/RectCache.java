/*
 * Per-thread pair of Rects; a thread sees null until it sets one.
 */
package app.launcher;

import android.graphics.Rect;
import androidx.core.util.Pair;

public final class RectCache {
    public static final ThreadLocal<Pair<Rect, Rect>> threadRects = new ThreadLocal<>();
}
