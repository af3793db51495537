/*
 * Every entry point ends in showError, which always shows a short toast and reports to CommonUtils
 * only when an error is given.
 */
package app.launcher;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user that something failed (a short toast with the text) and reports the error.
 */
public final class ErrorDialogs {
    private ErrorDialogs() {
    }

    /** The second context and the mask come from the caller's form; the last argument is unused. */
    public static void showError(Context context, int textRes, Context unused, int mask, Throwable error, Object marker) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
        // With a null error the toast still shows, but nothing is reported.
        if (error != null) {
            CommonUtils.reportError(error);
        }
    }

    public static void show(Context context, int textRes, Context unused, int mask, Throwable error, Object marker) {
        showError(context, textRes, unused, mask, error, marker);
    }

    public static void show(Context context, int textRes, Throwable error) {
        // The short form passes its one context twice, mask 0 and no marker, then takes the same
        // path.
        showError(context, textRes, context, 0, error, null);
    }

    public static void showErrorDialog(Context context, int textRes, Context unused, int mask, Throwable error, Object marker) {
        showError(context, textRes, unused, mask, error, marker);
    }
}
