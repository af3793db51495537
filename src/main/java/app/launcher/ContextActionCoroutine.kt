/*
 * Returns the shortcut item's icon, loaded through the sheet dialog's shared state.
 */
package app.launcher

import android.content.Context

private suspend fun contextAction(dependency: ShortcutItem, dialog: SimpleSheetDialog, context: Context): Any? {
    return dependency.loadIcon(dialog.sharedState)
}
