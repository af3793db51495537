/*
 * Carries the dialog's two inputs in public final fields set once by the constructor; the class
 * has no behaviour of its own.
 */
package app.launcher;

import android.content.Context;

/**
 * A dialog telling of a failed purchase verification (a PVException); its button writes a mail to
 * the developer with the error. resources is the context its texts are read from.
 */
public final class ErrorDialog {
    public final Context resources;
    public final dralalio.launcher.util.PVException exception;

    public ErrorDialog(Context resources, dralalio.launcher.util.PVException exception) {
        this.resources = resources;
        this.exception = exception;
    }
}
