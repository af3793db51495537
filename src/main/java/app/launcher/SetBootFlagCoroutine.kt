/*
 * Sets a boolean preference to true only when settings.detach() returns true, and a BRException
 * from either step is reported instead of thrown.
 */
package app.launcher

import dralalio.launcher.util.BRException

internal suspend fun setBootFlagCoroutine(settings: ProRepository) {
    try {
        if (settings.detach()) {
            val edit = settings.sharedPreferences.edit()
            edit.putBoolean("dralalio.launcher.key.BPixDkGG9H", true)
            edit.apply()
        }
    } catch (e: BRException) {
        CommonUtils.reportError(e)
    }
}
