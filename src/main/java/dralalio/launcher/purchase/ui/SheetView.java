/*
 * Builds a constraint-layout container whose background is a Material shape drawable. The drawable
 * has rounded top-left and bottom-left corners, and its stroke and fill come from theme
 * attributes. The elevation override passes elevation on to that drawable so its elevation overlay
 * follows the view.
 */
package dralalio.launcher.purchase.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.launcher.CommonUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

import dralalio.launcher.R;

/**
 * Rounded view, various edges can be rounded
 */
public final class SheetView extends ConstraintLayout {
    public final MaterialShapeDrawable shapeDrawable;

    public SheetView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        // The drawable is made with elevation overlay support, so its fill can follow the
        // elevation passed in setElevation below.
        shapeDrawable = MaterialShapeDrawable.createWithElevationOverlay(context);

        Resources res = getResources();
        float radius = res.getDimension(R.dimen.corner_radius_large);

        // Shape
        ShapeAppearanceModel.Builder builder = new ShapeAppearanceModel.Builder();
        // Only the two left corners get the large radius; the right corners keep the builder's
        // default size and stay square.
        builder.setTopLeftCorner(new RoundedCornerTreatment());
        builder.setTopLeftCornerSize(radius);
        builder.setBottomLeftCorner(new RoundedCornerTreatment());
        builder.setBottomLeftCornerSize(radius);

        // Colors
        TypedArray ta = context.obtainStyledAttributes(new int[] {
                R.attr.backgroundColorSecondary,
                R.attr.backgroundColor,
        });
        try {
            // Index 0 is backgroundColorSecondary, used for the stroke, and index 1 is
            // backgroundColor, used for the fill, matching the order of the attribute array; a
            // missing attribute yields color 0.
            shapeDrawable.setStroke(CommonUtils.readDimension(context, R.dimen.stroke_width_button), ta.getColor(0, 0));
            shapeDrawable.setFillColor(ColorStateList.valueOf(ta.getColor(1, 0)));
            setBackgroundColor(0xFFFF0000);
        } finally {
            ta.recycle();
        }

        shapeDrawable.setShapeAppearanceModel(builder.build());
        shapeDrawable.invalidateSelf();

        setBackground(shapeDrawable);
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);

        // The super constructor may call this before the drawable exists
        if (shapeDrawable != null && shapeDrawable.getElevation() != elevation) {
            // Only a differing value is passed on, so repeated calls with the same elevation leave
            // the drawable untouched.
            shapeDrawable.setElevation(elevation);
        }
    }
}
