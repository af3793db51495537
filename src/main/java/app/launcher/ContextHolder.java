/*
 * Holds a context reference, fixed at construction and read directly.
 */
package app.launcher;

import android.content.Context;

/** A view of a screen that opens links in the screen's context. */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
