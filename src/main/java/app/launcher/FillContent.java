/*
 * Holds the fixed settings of one fill (fill rule, color, start, end and control points, name,
 * index, hidden flag) and turns them into a drawing node. createContent hands this object to a new
 * FillContentNode for the given drawable and layer, so that node reads these final fields.
 */
package app.launcher;

import android.graphics.Path;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;

public class FillContent implements Content {
    public final Path.FillType fillType;
    public final ColorValue color;
    public final AnimatablePointValue startPoint;
    public final AnimatablePointValue endPoint;
    public final AnimatablePointValue controlPoint;
    public final String name;
    public final int index;
    public final boolean hidden;

    /**
     * Only the arguments that match a field are stored, and each is assigned as passed, so the
     * fields are set once here and never change.
     */
    public FillContent(String str, int index, Path.FillType rule, ColorValue color,
                       AnimatablePointValue start, AnimatablePointValue end, AnimatablePointValue control,
                       AnimatableFloatValue keyframes, AnimatableFloatValue frames, boolean hidden) {
        this.index = index;
        fillType = rule;
        this.color = color;
        startPoint = start;
        endPoint = end;
        controlPoint = control;
        name = str;
        this.hidden = hidden;
    }

    @Override
    public ContentNode createContent(Drawable drawable, Layer layer){
        return new FillContentNode(drawable, layer, this);
    }
}
