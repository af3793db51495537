/*
 * Decides once, at construction, whether animations stay on. They do when SdkLevel.isAtLeastR is
 * set, and otherwise only on a device not flagged as low-RAM. A missing ActivityManager counts as
 * not low-RAM.
 */
package app.launcher;

import android.app.ActivityManager;
import android.content.Context;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LowRamDetector {
    public static final Companion Companion = new Companion(null);
    public final boolean animationsEnabled;


    public LowRamDetector(Context context) {
        ActivityManager manager = ContextCompat.getSystemService(context, ActivityManager.class);
        boolean lowRamDevice = manager == null ? false : manager.isLowRamDevice();
        this.animationsEnabled = SdkLevel.isAtLeastR || !lowRamDevice;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker resultKt) {
        }
    }
}
