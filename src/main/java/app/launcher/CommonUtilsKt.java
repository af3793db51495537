/*
 * Shows a short toast of a text resource on the first context; the second context and the mask are
 * passed in but take no part.
 */
package app.launcher;

import android.content.Context;
import android.widget.Toast;

/** Toast helper; the second context argument and the default mask come from the caller's form. */
public final class CommonUtilsKt {
    private CommonUtilsKt() {
    }

    /** Shows a short toast with the given text resource. */
    public static void toast(Context context, int textRes, Context unused, int mask) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }
}
