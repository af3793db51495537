/*
 * Flags computed once, when the class loads, from Build.VERSION.SDK_INT. Each flag is true from
 * its API level upward. A device on API 28 has atLeastP, hasAppCategory and hasSuspendedFlag, but
 * not atLeastQ or laterRelease.
 */
package app.launcher;

import android.os.Build;

/** Platform level checks read by the app loaders. */
public final class SdkChecks {
    /** Q (API 29) and later: the app usage settings action exists. */
    public static final boolean atLeastQ = Build.VERSION.SDK_INT >= 29;
    /** R (API 30) and later. */
    public static final boolean laterRelease = Build.VERSION.SDK_INT >= 30;
    /** O (API 26) and later: ApplicationInfo.category is filled. */
    public static final boolean hasAppCategory = Build.VERSION.SDK_INT >= 26;
    /** N (API 24) and later: ApplicationInfo.FLAG_SUSPENDED is reported. */
    public static final boolean hasSuspendedFlag = Build.VERSION.SDK_INT >= 24;
    /** P (API 28) and later. */
    public static final boolean atLeastP = Build.VERSION.SDK_INT >= 28;

    private SdkChecks() {
    }
}
