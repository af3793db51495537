/*
 * Supplies Float keyframe data; the no-argument form starts from 0.0f, and each provideSharedValue
 * call builds a new FloatKeyframeAnimator over the getComponent list.
 */
package app.launcher;

import java.util.List;
import com.airbnb.lottie.value.Keyframe;

public class FloatKeyframes extends KeyframesBase {

    public FloatKeyframes() {
        super((Object) 0.0f);
    }

    public FloatKeyframes(List<Keyframe<Float>> list) {
        super(list, 0);
    }

    @Override
    public KeyframeAnimator<Float, Float> provideSharedValue() {
        return new FloatKeyframeAnimator((List) this.getComponent);
    }
}
