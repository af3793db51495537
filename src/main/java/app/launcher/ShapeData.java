/*
 * Mutable path description made of a start point, a closed flag and a list of cubic curves.
 */
package app.launcher;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import com.airbnb.lottie.model.CubicCurveData;

public class ShapeData {

  public PointF startPoint;

  public boolean closed;

  public final List<CubicCurveData> curves;

  /**
   * The no-argument form leaves startPoint null and closed false.
   */
  public ShapeData() {
    this.curves = new ArrayList<>();
  }

  public ShapeData(
      PointF startPoint,
      boolean closed,
      List<CubicCurveData> curves
  ) {
    this.startPoint = startPoint;
    this.closed = closed;
    // The list is copied, so later changes to the caller's list do not alter this shape.
    this.curves = new ArrayList<>(curves);
  }

  @Override
  public String toString() {
    return "ShapeData{" + "numCurves=" + curves.size()
        + "closed=" + closed
        + '}';
  }
}
