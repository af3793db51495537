/*
 * Holds one context reference, fixed at construction and exposed as a public final field.
 */
package app.launcher;

import android.content.Context;

/** A Koin single (ContextFactory) holding the application context; nothing reads it yet. */
public final class ContextService {
    public final Context context;

    public ContextService(Context context) {
        this.context = context;
    }
}
