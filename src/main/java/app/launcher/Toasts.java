/*
 * Builds and shows an Android Toast from a string resource. showToast is only another name for the
 * four-argument show.
 */
package app.launcher;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user. The two-context form is the extension form: the first context is
 * the receiver, the second (when not null) shows the toast; duration 0 is Toast.LENGTH_SHORT.
 */
public final class Toasts {
    private Toasts() {
    }

    public static void show(Context context, int textRes) {
        Toast.makeText(context, context.getText(textRes), Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int textRes, Context toastContext, int duration) {
        // The text is looked up through the same context that shows the toast, so that context's
        // resources decide the string.
        Context target = toastContext != null ? toastContext : context;
        // duration goes straight to makeText, where Toast.LENGTH_SHORT is 0 and Toast.LENGTH_LONG
        // is 1.
        Toast.makeText(target, target.getText(textRes), duration).show();
    }

    public static void showToast(Context context, int textRes, Context toastContext, int duration) {
        show(context, textRes, toastContext, duration);
    }
}
