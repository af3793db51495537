/*
 * Returns a CompoundButton's button drawable. On API 23 and up it uses the public getter; below
 * that it reads the mButtonDrawable field by reflection, with the field looked up once and cached
 * in static fields.
 */
package app.launcher;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.CompoundButton;

import java.lang.reflect.Field;

public final class ButtonDrawableCompat {
    public static boolean sButtonDrawableFieldFetched;
    public static Field sButtonDrawableField;

    public static Drawable getButtonDrawable(CompoundButton button) {
        if (Build.VERSION.SDK_INT >= 23) {
            return button.getButtonDrawable();
        }
        // The lookup runs only once: if the field is absent the flag is still set, so later calls
        // skip straight to returning null.
        if (!sButtonDrawableFieldFetched) {
            try {
                sButtonDrawableField = CompoundButton.class.getDeclaredField("mButtonDrawable");
                sButtonDrawableField.setAccessible(true);
            } catch (NoSuchFieldException e) {
            }
            sButtonDrawableFieldFetched = true;
        }
        if (sButtonDrawableField != null) {
            try {
                return (Drawable) sButtonDrawableField.get(button);
            } catch (IllegalAccessException e) {
                // An access failure drops the cached field, so later calls return null without
                // trying again.
                sButtonDrawableField = null;
                return null;
            }
        }
        return null;
    }
}
