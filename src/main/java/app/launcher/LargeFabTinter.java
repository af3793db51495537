package app.launcher;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dralalio.launcher.R;
import dralalio.launcher.ui.HomeActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class LargeFabTinter extends Lambda implements Function2 {
    public static final LargeFabTinter INSTANCE = new LargeFabTinter();

    public LargeFabTinter() {
        super(2);
    }

    /**
     * p1 must be the HomeActivity and p2 a view holding R.id.large_fab as a
     * FloatingActionButton, or the casts throw. Colors are read from the current scheme on each
     * call.
     */
    @Override
    public Object invoke(Object p1, Object p2) {
        HomeActivity controller = (HomeActivity)p1;
        View view = (View)p2;
        ImageButton largeFab = (FloatingActionButton)view.findViewById(R.id.large_fab);
        ColorScheme theme = controller.getSettings().getColorScheme().getCurrent();
        int tint = theme.tint;
        int ripple = theme.ripple;
        largeFab.getDrawable().setTint(tint);
        ((FloatingActionButton) largeFab).setRippleColor(ColorStateList.valueOf(ripple));
        return Unit.INSTANCE;
    }
}
