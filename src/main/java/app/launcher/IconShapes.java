/*
 * Scales the 100-unit shape path by the bounds' size over 100, then moves it to the bounds'
 * corner; with no shape it uses an oval.
 */
package app.launcher;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;

/** The adaptive icon shape (IconShapeManager's, a 100 x 100 path) fitted to given bounds. */
final class IconShapes {
    private IconShapes() {
    }

    static Path shapeFor(Rect bounds) {
        Path shape = IconShapeManager.Companion.currentShapePath();
        Path path = new Path();
        if (shape == null) {
            path.addOval(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CW);
            return path;
        }
        Matrix matrix = new Matrix();
        // Example: bounds (10, 20, 58, 68) scale by 0.48 and shift by (10, 20), so the path spans
        // 10..58 by 20..68.
        matrix.setScale(bounds.width() / 100f, bounds.height() / 100f);
        matrix.postTranslate(bounds.left, bounds.top);
        shape.transform(matrix, path);
        return path;
    }
}
