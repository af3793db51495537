/*
 * An immutable Lottie content model that describes a rectangle by animatable position, size and
 * corner radius, plus a name and a reversed flag. When Lottie builds a layer it calls
 * createContent, which hands this model to a RectangleContent that does the drawing.
 */
package app.launcher;

import android.graphics.PointF;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.RectangleContent;
import com.airbnb.lottie.animation.content.ShapeContent;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

/**
 * Represents a rectangle shape.
 */
public class RectangleShape implements ContentModel {
	public final String name;
	public final AnimatableValue<PointF, PointF> position;
	public final AnimatableValue<PointF, PointF> size;
	public final AnimatableFloatValue cornerRadius;
	public final boolean reversed;

	public RectangleShape(String name, AnimatableValue<PointF, PointF> position,
				   AnimatableValue<PointF, PointF> size, AnimatableFloatValue cornerRadius,
				   boolean reversed) {
		this.name = name;
		this.position = position;
		this.size = size;
		this.cornerRadius = cornerRadius;
		this.reversed = reversed;
	}

	@Override
	public ShapeContent createContent(LottieDrawable drawable, BaseLayer layer) {
		// Each call creates a new RectangleContent tied to the given drawable and layer, so no
		// content object is shared between layers.
		return new RectangleContent(drawable, layer, this);
	}

	@Override
	public String toString() {
		// Only position and size appear in the text; name, corner radius and reversed are left
		// out.
		return "RectangleShape{" +
				"position=" + position +
				", size=" + size +
				'}';
	}
}
