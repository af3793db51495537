/*
 * Computes capability flags once, at class load; two are fixed to true, and only SUPPORTS_API_28
 * depends on the running SDK level.
 */
package app.launcher;

import android.os.Build;

public class BuildFlags {
    public static final boolean SUPPORTS_IMMEDIATE_ENABLE;
    public static final boolean SUPPORTS_FAST_PATH;
    public static final boolean SUPPORTS_API_28;

    static {
        int sdk = Build.VERSION.SDK_INT;
        SUPPORTS_IMMEDIATE_ENABLE = true;
        SUPPORTS_FAST_PATH = true;
        // For example, SDK 27 gives false and SDK 28 or higher gives true.
        SUPPORTS_API_28 = sdk >= 28;
    }
}
