/*
 * Holds a single flag for whether the running Android version supports gesture navigation.
 */
package app.launcher;

import android.os.Build;

/**
 * Whether the device can use full-screen gesture navigation (Android 10 and later), which the MIUI
 * 12 gesture prompt is about.
 */
public final class DeviceCheck {
    /**
     * Read once when the class loads; true on API level 29 (Q) and above.
     */
    public static final boolean supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    private DeviceCheck() {
    }
}
