/*
 * Keeps a platform check for the home list, computed once when the class loads.
 */
package app.launcher;

import android.os.Build;

/** Platform level checks read by the home list. */
public final class AndroidVersion {
    /** M (API 23) and later: notifications carry a large icon. */
    public static final boolean isMarshmallow = Build.VERSION.SDK_INT >= 23;

    /**
     * The class cannot be instantiated; it only holds the constant.
     */
    private AndroidVersion() {
    }
}
