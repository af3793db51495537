/*
 * A static forwarder with no state: showError hands every argument unchanged to
 * ErrorReporter.showError, which toasts and then reports.
 */
package app.launcher;

import android.content.Context;

/** Tells the user that something failed and reports the error. */
public final class ErrorToasts {
    private ErrorToasts() {
    }

    public static void showError(Context context, int textRes, Context toastContext, int duration,
                                 Throwable error, String message) {
        ErrorReporter.showError(context, textRes, toastContext, duration, error, message);
    }
}
