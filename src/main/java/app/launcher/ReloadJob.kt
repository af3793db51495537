/*
 * Invoked as a suspend function with a scope, it switches the options sheet host's pager to its
 * home page.
 */
package app.launcher

import kotlinx.coroutines.CoroutineScope

/** Options sheet: the favorites are edited on the home page, which this brings up. */
class ReloadJob(
    private val sheet: AppOptionsSheet,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheet.host.pager.showHome()
    }
}
