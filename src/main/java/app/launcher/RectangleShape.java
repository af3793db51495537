package app.launcher;

import android.graphics.PointF;

/**
 * Represents a rectangle shape.
 */
public class RectangleShape implements ContentModel {
	public final String name;
	public final ListWrapper<PointF, PointF> position;
	public final ListWrapper<PointF, PointF> size;
	public final FloatKeyframes cornerRadius;
	public final boolean reversed;

	public RectangleShape(String name, ListWrapper<PointF, PointF> position,
				   ListWrapper<PointF, PointF> size, FloatKeyframes cornerRadius,
				   boolean reversed) {
		this.name = name;
		this.position = position;
		this.size = size;
		this.cornerRadius = cornerRadius;
		this.reversed = reversed;
	}

	@Override
	public ShapeContent createContent(LottieDrawable drawable, BaseLayer layer) {
		// Each call builds new drawing content for the given layer from this model.
		return new RectangleContent(drawable, layer, this);
	}

	@Override
	public String toString() {
		// Only position and size are printed. The name, corner radius and reversed flag are left
		// out.
		return "RectangleShape{" +
				"position=" + position +
				", size=" + size +
				'}';
	}
}
