/*
 * Adapts a ConstraintLayout Easing curve to an Android Interpolator so animations can follow that
 * curve.
 */
package app.launcher;

import android.view.animation.Interpolator;
import androidx.constraintlayout.core.motion.utils.Easing;

public class CurveInterpolator implements Interpolator {

    public final Easing mCurve;

    public CurveInterpolator(Easing easing) {
        this.mCurve = easing;
    }

    @Override // android.animation.TimeInterpolator
    public float getInterpolation(float f) {
        // Easing computes in double, so the result is narrowed to float.
        return (float) this.mCurve.get(f);
    }
}
