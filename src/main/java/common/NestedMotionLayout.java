package common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.motion.widget.MotionLayout;

/**
 * MotionLayout base of MotionLayoutRubberBandChild, which overrides its nested-scroll callbacks.
 */
public class NestedMotionLayout extends MotionLayout {
    public NestedMotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
