/*
 * True only when all bits of flag are stored; flag 0 is always true, and a missing key reads 0.
 */
package app.launcher

import android.content.SharedPreferences

/** The stored onboarding flags (dralalio.launcher.key.ONBOARDING_FLAGS), one bit per prompt. */
class GlanceFlags(private val preferences: SharedPreferences) {
    fun isSet(flag: Long): Boolean =
        preferences.getLong("dralalio.launcher.key.ONBOARDING_FLAGS", 0L) and flag == flag
}
