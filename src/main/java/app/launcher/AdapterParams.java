/*
 * Carries the Context that the pro screen's list adapter draws its rows with.
 */
package app.launcher;

import android.content.Context;

/** What the pro screen's list adapter is made with: the context its rows are drawn in. */
public final class AdapterParams {
    public final Context context;

    public AdapterParams(Context context) {
        this.context = context;
    }
}
