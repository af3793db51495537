/*
 * Invoked as a one-argument function to fill a SelectionSheet builder. It adds a title, radio
 * items for shapes 1 to 4 with the current shape checked, and a selection callback. The callback
 * acts only on the first selected value and writes nothing when that value equals the current
 * shape.
 */
package app.launcher;

import android.content.SharedPreferences;

import dralalio.launcher.R;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The icon shape sheet: system, circle, squircle and rounded square, the current shape selected.
 * A new choice is stored under ICON_SHAPE and the icons are reshaped.
 */
public final class IconShapeAction extends Lambda implements Function1 {
    public final IconShapeManager manager;
    public final HomeScreen homeScreen;

    public IconShapeAction(IconShapeManager manager, HomeScreen homeScreen) {
        super(1);
        this.manager = manager;
        this.homeScreen = homeScreen;
    }

    /** The sheet as the look settings open it: on the home screen of their services. */
    public IconShapeAction(IconShapeManager manager, SettingsServices services) {
        this(manager, services.homeScreen);
    }

    @Override
    public Object invoke(Object arg) {
        SelectionSheet.Builder builder = (SelectionSheet.Builder) arg;
        builder.title = builder.context.getText(R.string.icon_shape);
        int current = manager.getIconShape();
        // Shape codes 1 to 4 double as the item ids, so the values read back in the callback are
        // shape codes.
        for (int shape = 1; shape <= 4; shape++) {
            SelectionSheet.Builder.addRadioItem$default(builder, shape, manager.getIconShapeLabelRes(shape), null, 0,
                    null, null, null, shape == current, 4, null);
        }
        SelectionSheet.Builder.setSelectionCallback$default(builder, true, true, (sheet, selected) -> {
            for (Object value : (Collection<?>) selected) {
                int shape = (Integer) value;
                if (shape != manager.getIconShape()) {
                    SharedPreferences prefs = manager.getPrefs();
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // a read during setIconShape already sees the new shape.
                    prefs.edit().putInt("dralalio.launcher.key.ICON_SHAPE", shape).apply();
                    manager.setIconShape(new LauncherScope(manager.getContext()), false);
                }
                // Only the first selected value is handled.
                break;
            }
            return Unit.INSTANCE;
        }, 0, null);
        return Unit.INSTANCE;
    }
}
