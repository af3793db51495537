/*
 * Action run from an app's options sheet.
 */
package app.launcher

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Options sheet: pins the shortcut and makes it a favorite. */
class PostLambda(private val sheet: AppOptionsSheet) : () -> Unit, KoinComponent {
    /**
     * The entry becomes a favorite whatever its type; only a ShortcutItem is first pinned through
     * the ShortcutsController.
     */
    override fun invoke() {
        val entry = sheet.entry
        if (entry is ShortcutItem) {
            get<ShortcutsController>().setPinned(entry, true)
        }
        sheet.host.preferences.favorites().add(entry)
    }
}
