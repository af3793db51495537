/*
 * Reads the platform level once, when the object is first used, and keeps the checks as constant
 * fields for the shortcut code.
 */
package app.launcher

import android.os.Build

/** Platform levels the shortcut code checks. */
object AndroidBuild {
    @JvmField val isAtLeastM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    /**
     * N_MR1 is API 25.
     */
    @JvmField val isAtLeastNMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
    @JvmField val isAtLeastO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}

/** The same platform levels under the name the shortcut items use. */
typealias SdkVersions = AndroidBuild
