/*
 * Wraps a base context so a dialog host and its controllers share one themed context.
 */
package app.launcher;

import android.content.Context;
import android.content.ContextWrapper;

/** The themed context a dialog host shares with its controllers (texts, icons, inflation). */
public class SharedState extends ContextWrapper {
    public SharedState(Context base) {
        super(base);
    }
}
