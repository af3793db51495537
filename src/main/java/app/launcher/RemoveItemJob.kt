/*
 * Invoked as a suspend function, it removes the sheet's entry from the blacklist collection in the
 * host's preferences.
 */
package app.launcher

import kotlinx.coroutines.CoroutineScope

/** Options sheet: an app made a favorite no longer stays hidden from the app list. */
class RemoveItemJob(
    private val sheet: AppOptionsSheet,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheet.host.preferences.blacklist().remove(sheet.entry)
    }
}
