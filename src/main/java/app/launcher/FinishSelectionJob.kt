/*
 * Runs as a suspend block. It reads the popup's app and selection, finds the app's stored row by
 * package, activity class and user serial inside an AppDao edit, and sets bit 0x8 of the row's
 * flags to match the selection.
 */
package app.launcher

import dralalio.launcher.savesystem.Database
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.coroutines.Continuation

/**
 * Stores the choice of the app options popup's header row (AppOptionsPopup.finishSelection): the
 * app's stored row keeps flag 0x8 clear while its shortcuts header is chosen (AppItem.isFolder)
 * and gets it set when the header was taken out. The lists reload the row from the change.
 */
class FinishSelectionJob(
    private val popup: AppOptionsPopup,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit, KoinComponent {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any other popup item writes nothing.
        val app = popup.appInfo as? AppItem ?: return
        val chosen = popup.isSelected
        val entry = app.activity
        val serial = get<UserProfiles>().getSerialNumber(app.changeItem.user)
        val store = get<Database>().configStore()
        get<AppDao>().edit { changes ->
            val row = store.findItem(entry.packageName(), entry.component.className, serial)
            if (row != null) {
                // For flags 13 (0b1101), chosen gives 13 and not 8 = 5, and not chosen on 5 gives
                // 13; all other bits are kept.
                row.flags = if (chosen) row.flags and 8.inv() else row.flags or 8
                changes.putItem(row)
            }
        }
    }
}
