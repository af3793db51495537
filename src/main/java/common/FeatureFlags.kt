package common

import android.os.Build

/** Platform features the screens check. */
object FeatureFlags {
    /** Light navigation bars (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) exist from API 26. */
    val supportsImmersiveFlags: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
